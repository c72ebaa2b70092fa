/*
 * Starts the mod and provides the static calls that change a server player's progression. Every
 * call reads the profile through profile, which creates and migrates it in SkillsData when needed.
 * The call then edits the profile, marks the data through dirty and pushes a fresh snapshot
 * through Network; refusals go back as chat text. An in-memory throttle map, kept per player and
 * key, limits repeated XP and is cleared on logout.
 */
package nl.caltevel.skills;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.Mod;

/** The mod's start and its static progression API for server players. */
@Mod("caltevel_skills")
public final class Skills {
    /** Per player, the last time each throttle key passed; memory only. */
    private static final Map<UUID, Map<String, Long>> throttles = new ConcurrentHashMap<>();

    /**
     * The config loads first, so SkillConfig.current is set before the later setup calls and
     * listeners run; a failed config check throws out of the constructor.
     */
    public Skills() throws Exception {
        SkillConfig.load(); Gates.rebuild(); Effects.rebuild(); Network.init(); Integrations.init();
        for (Object listener : new Object[]{new Hooks(), new Livestock(), new Medical(), new Commands(), new HarvestAbilities(), new SkillsSmoke()}) MinecraftForge.EVENT_BUS.register(listener);
    }

    /**
     * The lookup creates an empty profile for an unknown player. When ProfileMigration.upgrade
     * reports a change, the data gets the same call that dirty makes, so the upgrade is saved.
     */
    public static Progression.Profile profile(ServerPlayer p) { SkillsData data = SkillsData.get(p.f_8924_); Progression.Profile profile = data.player(p.m_20148_()); if (ProfileMigration.upgrade(profile, SkillConfig.current.nodes())) data.m_77762_(); return profile; }
    public static int rank(ServerPlayer p, String id) { return profile(p).rank(id); }
    public static void message(ServerPlayer p, String text) { p.m_213846_(Component.m_237113_(text)); }
    public static void dirty(ServerPlayer p) { SkillsData.get(p.f_8924_).m_77762_(); }
    /**
     * Passes, and records now, only when at least millis have gone by since the key last passed; a
     * refused call leaves the stored time unchanged. The Long.MIN_VALUE / 2 default lets a first
     * call pass without the subtraction overflowing. With millis 300000, a pass at time t refuses
     * every call until t + 300000.
     */
    public static boolean throttle(ServerPlayer p, String key, long millis) {
        long now = System.currentTimeMillis(); Map<String, Long> keys = throttles.computeIfAbsent(p.m_20148_(), k -> new ConcurrentHashMap<>());
        if (now - keys.getOrDefault(key, Long.MIN_VALUE / 2) < millis) return false; keys.put(key, now); return true;
    }
    /**
     * Drops the player's throttle keys and any medical session, so repeat waits start over after
     * the next login.
     */
    public static void logout(ServerPlayer p) { throttles.remove(p.m_20148_()); Medical.cancel(p.m_20148_()); }

    /** Activity XP: repeat evidence waits repeatCooldownSeconds, xp_bonus (cap 100 %), then the daily cap per source. */
    public static void xp(ServerPlayer p, String source, String evidence) {
        // An unknown source or a base of 0 awards nothing and records no throttle time.
        var b = SkillConfig.current.balance(); int base = b.sourceXp.getOrDefault(source, 0);
        if (base <= 0 || !throttle(p, "xp:" + source + ":" + evidence, b.repeatCooldownSeconds * 1000L)) return;
        // Days are counted as whole 86400000 ms periods since the epoch, so the daily totals reset
        // at the first award after UTC midnight.
        Progression.Profile profile = profile(p); long day = System.currentTimeMillis() / 86_400_000L;
        if (profile.day != day) { profile.day = day; profile.dailyXp.clear(); }
        // The bonus is capped at 1, so XP at most doubles, and the product is truncated before the
        // remaining daily allowance clips it. Base 10 with xp_bonus 0.25 gives 12; with 1995 of
        // 2000 already earned, only 5 is awarded.
        int amount = Math.min((int) (base * (1 + Math.min(1, Effects.value(p, "xp_bonus", source)))), b.dailyXpCap - profile.dailyXp.getOrDefault(source, 0));
        if (amount <= 0) return;
        // Level and earnedPoints are read before Progression.add, so the level-up screen can
        // report how many points this award added.
        profile.dailyXp.merge(source, amount, Integer::sum); int level = profile.level, earned = profile.earnedPoints;
        Progression.add(profile, amount, b); dirty(p);
        // Fake players still gain XP but are sent no packets.
        if (p instanceof FakePlayer) return;
        Network.snapshot(p, false);
        if (profile.level > level) { JsonObject up = new JsonObject(); up.addProperty("screen", "level_up"); up.addProperty("level", profile.level); up.addProperty("awarded", profile.earnedPoints - earned); Network.send(p, up); }
    }

    public static void unlock(ServerPlayer p, String id) {
        var nodes = SkillConfig.current.nodes(); SkillConfig.Node n = nodes.get(id); if (n == null) return;
        // denial returns the refusal text, or null when the unlock may go ahead.
        Progression.Profile profile = profile(p); String reason = Progression.denial(profile, n, nodes);
        if (reason != null) { message(p, reason); return; }
        // Mastery is checked after each successful unlock, so the unlock that completes a tree is
        // the one that adds it.
        Progression.unlock(profile, n, nodes); if (Progression.complete(profile, n.tree, nodes)) profile.mastered.add(n.tree);
        dirty(p); Network.snapshot(p, false);
    }
    public static void chooseClass(ServerPlayer p, String tree) {
        Progression.Profile profile = profile(p); var nodes = SkillConfig.current.nodes();
        // If either check refuses, nothing is sent and the data is not marked.
        if (!Progression.mayChoose(profile, nodes) || !Progression.choose(profile, tree, nodes, SkillConfig.current.balance())) return;
        dirty(p); Network.snapshot(p, false);
    }
    public static void respec(ServerPlayer p) { respec(p, profile(p).chosenTree); }
    /** Resets one tree: not a mastered one, once per respecCooldownHours, for respecItemCount × respecItem. */
    public static void respec(ServerPlayer p, String tree) {
        Progression.Profile profile = profile(p); var b = SkillConfig.current.balance(); long now = System.currentTimeMillis();
        // A null or unknown tree matches no node and gets this message; the one-argument respec
        // passes on chosenTree unchanged.
        if (SkillConfig.current.nodes().values().stream().noneMatch(n -> n.tree.equals(tree))) { message(p, "Choose a class to reset first"); return; }
        if (profile.mastered.contains(tree)) { message(p, "Mastered knowledge stays permanent; " + tree + " cannot be reset"); return; }
        // lastRespec starts the wait. With the default 24 hours, a reset 23 hours ago leaves wait
        // at 3600000 ms, and the message says 61 minutes because the division rounds down and 1 is
        // added.
        long wait = profile.lastRespec + b.respecCooldownHours * 3_600_000L - now;
        if (wait > 0) { message(p, "Reset is on cooldown for " + (wait / 60_000 + 1) + " more minutes"); return; }
        // The items are taken before anything is reset; with respecItemCount 0, no items are
        // needed.
        if (b.respecItemCount > 0 && !Integrations.consume(p, List.of(b.respecItem), b.respecItemCount)) { message(p, "Reset requires " + b.respecItemCount + " " + b.respecItem); return; }
        // The cooldown starts only after a reset that passed every check, and any medical session
        // is cancelled.
        int refund = reset(profile, tree); profile.lastRespec = now; dirty(p); Medical.cancel(p.m_20148_());
        message(p, "Reset " + tree + ": " + refund + " skill points refunded"); Network.snapshot(p, false);
    }
    /**
     * Removes the ranks of a tree ("all": every ranked id) and of every node that depends on a removed one,
     * refunding exactly what paid recorded. Returns the points refunded.
     */
    static int reset(Progression.Profile p, String tree) {
        HashSet<String> remove = new HashSet<>(); int refund = 0;
        // "all" selects every ranked id, including ids missing from the config. Any other name
        // matches only known nodes in that tree.
        for (String id : p.ranks.keySet()) { SkillConfig.Node n = SkillConfig.current.nodes().get(id); if (tree.equals("all") || (n != null && n.tree.equals(tree))) remove.add(id); }
        // Also drop every node that depends on a removed one, until nothing more is added
        boolean added; do { added = false; for (String id : p.ranks.keySet()) { SkillConfig.Node n = SkillConfig.current.nodes().get(id); if (n != null && n.prerequisites.keySet().stream().anyMatch(remove::contains)) added |= remove.add(id); } } while (added);
        // Each removed node refunds exactly its recorded payment, moving it from spent back to
        // available.
        for (String id : remove) { int paid = p.paid.getOrDefault(id, 0); p.points += paid; p.spentPoints -= paid; refund += paid; p.ranks.remove(id); p.paid.remove(id); }
        // If the two removed ids have paid 1 and 2, points rise by 3, spentPoints fall by 3 and 3
        // is returned; a removed id with no paid entry refunds 0.
        return refund;
    }
}
