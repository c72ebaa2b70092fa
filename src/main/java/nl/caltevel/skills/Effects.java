/*
 * Computes the current size of a bonus of one effect type for a player by summing the
 * contributions of every node that configures that type. rebuild indexes the current config by
 * effect type and must run after SkillConfig.current changes. Until it runs, the index is empty
 * and value returns 0.
 */
package nl.caltevel.skills;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class Effects {
    private record Entry(String node, SkillConfig.Effect effect) {}
    /**
     * An immutable map that rebuild replaces as a whole, so a reader sees either the old index or
     * the new one.
     */
    private static Map<String, List<Entry>> index = Map.of();

    public static void rebuild() {
        Map<String, List<Entry>> m = new HashMap<>();
        for (SkillConfig.Node n : SkillConfig.current.nodes().values())
            for (SkillConfig.Effect e : n.effects) m.computeIfAbsent(e.type, k->new ArrayList<>()).add(new Entry(n.id,e));
        m.replaceAll((k,v)->List.copyOf(v)); index = Map.copyOf(m);
    }
    /**
     * Bonuses stack additively across nodes and are not capped here: two owned nodes giving 0.05
     * and 0.10 yield 0.15. target must be one of the effect's targets unless that list is empty.
     */
    public static double value(ServerPlayer p, String type, String target) {
        double total = 0;
        var profile = Skills.profile(p);
        for (Entry entry : index.getOrDefault(type, List.of())) {
            SkillConfig.Effect e = entry.effect;
            int rank = profile.rank(entry.node);
            boolean eligibleNow = rank > 0 && (e.targets.isEmpty() || e.targets.contains(target)) && switch (e.condition) {
                case "" -> true;
                case "underground" -> p.m_20186_() < 48 && !p.m_9236_().m_45527_(p.m_20183_());
                case "deep" -> p.m_20186_() < 0;
                case "nether" -> p.m_9236_().m_46472_() == Level.f_46429_;
                case "water" -> p.m_20069_();
                case "rain" -> p.m_9236_().m_46758_(p.m_20183_());
                case "night" -> p.m_9236_().m_46462_();
                case "critical" -> p.m_21223_() < p.m_21233_() * .3;
                case "vehicle" -> p.m_20159_();
                // active-only bonuses last while the ability's activation timer has not expired
                case "active" -> profile.cooldowns.getOrDefault("active:"+entry.node, 0L) > System.currentTimeMillis();
                // An unrecognised condition string means the effect never applies.
                default -> false;
            };
            if (eligibleNow) total += e.at(rank);
        }
        return total;
    }
    private Effects() {}
}
