/*
 * Registers the /gzskills command tree with Brigadier when RegisterCommandsEvent fires. Players
 * get subcommands for a snapshot, ability use and respec. An admin branch gated by m_6761_(2)
 * reloads configuration and edits progression profiles. Each admin change to a profile ends with
 * Skills.dirty and Network.snapshot for the target.
 */
package nl.caltevel.skills;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Commands {
    @SubscribeEvent public void register(RegisterCommandsEvent event) {
        // Running the bare command sends the caller a snapshot with the flag true; the admin edits
        // below pass false.
        var root = net.minecraft.commands.Commands.m_82127_("gzskills").executes(c -> { Network.snapshot(c.getSource().m_81375_(), true); return 1; });
        root.then(net.minecraft.commands.Commands.m_82127_("ability").then(net.minecraft.commands.Commands.m_82129_("node", StringArgumentType.word()).executes(c -> {
            Abilities.use(c.getSource().m_81375_(), StringArgumentType.getString(c, "node")); return 1; })));
        // Respec alone has no executor; the confirm literal is required before Skills.respec runs.
        root.then(net.minecraft.commands.Commands.m_82127_("respec").then(net.minecraft.commands.Commands.m_82127_("confirm").executes(c -> {
            Skills.respec(c.getSource().m_81375_()); return 1; })));
        var admin = net.minecraft.commands.Commands.m_82127_("admin").requires(s -> s.m_6761_(2));
        // The reload steps run in order. An exception from any step skips the remaining steps,
        // returns 0 and reports the message to the source.
        admin.then(net.minecraft.commands.Commands.m_82127_("reload").executes(c -> { try { SkillConfig.load(); Gates.rebuild(); Effects.rebuild(); Medical.clear();
                    c.getSource().m_288197_(() -> Component.m_237113_("CalteVel Skills configuration reloaded"), true); return 1; }
                catch (Exception e) { c.getSource().m_81352_(Component.m_237113_("Configuration rejected; previous config retained: " + e.getMessage())); return 0; }}));
        // One executor serves four subcommands; each loop pass captures its own action, which
        // picks the switch branch. Amount is limited to 0..1,000,000,000.
        for (String action : new String[]{"addxp", "setxp", "setlevel", "points"}) admin.then(net.minecraft.commands.Commands.m_82127_(action).then(net.minecraft.commands.Commands.m_82129_("player", EntityArgument.m_91466_()).then(net.minecraft.commands.Commands.m_82129_("amount", IntegerArgumentType.integer(0, 1_000_000_000)).executes(c -> {
            ServerPlayer target = EntityArgument.m_91474_(c, "player"); int amount = IntegerArgumentType.getInteger(c, "amount");
            Progression.Profile p = Skills.profile(target); var balance = SkillConfig.current.balance();
            // setxp stores the raw XP and recomputes level from it, then calls add with 0 so add
            // runs on the new values without granting XP.
            switch (action) {case "addxp" -> Progression.add(p, amount, balance); case "setxp" -> { p.xp = amount; p.level = Progression.level(amount, balance); Progression.add(p, 0L, balance); }
                // setlevel clamps the amount to 1..maxLevel and sets XP to that level's threshold,
                // e.g. maxLevel 50 and amount 80 give level 50's threshold.
                case "setlevel" -> { p.xp = Progression.threshold(Math.max(1, Math.min(amount, balance.maxLevel)), balance); p.level = Progression.level(p.xp, balance); Progression.add(p, 0L, balance); }
                // Adding in long avoids int overflow: 2,000,000,000 plus 1,000,000,000 is capped
                // at 2147483647.
                case "points" -> p.points = (int) Math.min(Integer.MAX_VALUE, (long) p.points + amount); }
            Skills.dirty(target); Network.snapshot(target, false); return 1; }))));
        admin.then(net.minecraft.commands.Commands.m_82127_("inspect").then(net.minecraft.commands.Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
            Progression.Profile p = Skills.profile(EntityArgument.m_91474_(c, "player"));
            c.getSource().m_288197_(() -> Component.m_237113_("Level " + p.level + " • XP " + p.xp + " • available " + p.points + " • spent " + p.spentPoints + " • " + p.ranks), false); return 1; })));
        admin.then(net.minecraft.commands.Commands.m_82127_("unlock").then(net.minecraft.commands.Commands.m_82129_("player", EntityArgument.m_91466_()).then(net.minecraft.commands.Commands.m_82129_("node", StringArgumentType.word()).executes(c -> {
            ServerPlayer target = EntityArgument.m_91474_(c, "player"); String id = StringArgumentType.getString(c, "node"); SkillConfig.Node n = SkillConfig.current.nodes().get(id);
            // An unknown node returns 0 with no message; a known node is set straight to its
            // maxRank without spending any points.
            if (n == null) return 0; Progression.Profile p = Skills.profile(target); p.ranks.put(id, n.maxRank); Skills.dirty(target); Network.snapshot(target, false); return 1; }))));
        admin.then(net.minecraft.commands.Commands.m_82127_("reset").then(net.minecraft.commands.Commands.m_82129_("player", EntityArgument.m_91466_()).then(net.minecraft.commands.Commands.m_82129_("tree", StringArgumentType.word()).executes(c -> {
            ServerPlayer target = EntityArgument.m_91474_(c, "player"); Progression.Profile p = Skills.profile(target); Skills.reset(p, StringArgumentType.getString(c, "tree"));
            // After the reset, mastered trees that no longer pass Progression.complete are
            // dropped, and Medical.cancel runs with the target's m_20148_.
            p.mastered.removeIf(t -> !Progression.complete(p, t, SkillConfig.current.nodes())); Skills.dirty(target); Medical.cancel(target.m_20148_()); Network.snapshot(target, false); return 1; }))));
        admin.then(net.minecraft.commands.Commands.m_82127_("award").then(net.minecraft.commands.Commands.m_82129_("player", EntityArgument.m_91466_()).then(net.minecraft.commands.Commands.m_82129_("source", StringArgumentType.word()).then(net.minecraft.commands.Commands.m_82129_("evidence", StringArgumentType.word()).executes(c -> {
            Skills.xp(EntityArgument.m_91474_(c, "player"), StringArgumentType.getString(c, "source"), StringArgumentType.getString(c, "evidence")); return 1; })))));
        // SkillAdmin adds its subcommands before admin is attached, so the root is registered once
        // with everything in place.
        SkillAdmin.register(admin); root.then(admin); event.getDispatcher().register(root);
    }
}
