/*
 * Adds "profile <target> <action> [amount]" commands under the supplied admin command. run
 * resolves the target to a UUID, refuses players with no stored profile, and upgrades the profile
 * before any action so edits act on schema-3 fields. After a changing action it persists the data,
 * cancels any medical session for that player and pushes a "sync" snapshot if they are online.
 * Inspect only reports. Setpoints, addpoints and setlevel take an integer amount; the reset
 * actions take none.
 */
package nl.caltevel.skills;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Administrative commands for inspecting and editing stored skill profiles. */
public final class SkillAdmin {
	/**
	 * Tries a UUID literal first, then an online player with that name, then the cached profile by
	 * name. Returns null when all three fail.
	 */
	private static UUID resolve(CommandSourceStack source, String input) {
		try { return UUID.fromString(input); }
		catch (IllegalArgumentException e) {
			ServerPlayer online = source.m_81377_().m_6846_().m_11255_(input);
			if (online != null) return online.m_20148_();
			Optional<GameProfile> cached = source.m_81377_().m_129927_().m_10996_(input);
			return cached.map(GameProfile::getId).orElse(null);
		}
	}

	private static int run(CommandSourceStack source, String target, String action, int amount) {
		UUID id = resolve(source, target);
		if (id == null) { source.m_81352_(Component.m_237113_("Unknown player. Use their UUID or a cached player name.")); return 0; }
		SkillsData data = SkillsData.get(source.m_81377_());
		// Players without a stored profile are refused, so these commands only edit existing
		// profiles.
		if (!data.hasPlayer(id)) { source.m_81352_(Component.m_237113_("No existing CalteVel Skills profile for " + target + ". Nothing changed.")); return 0; }
		Progression.Profile p = data.player(id);
		SkillConfig.Balance b = SkillConfig.current.balance();
		// A profile changed by migration is flagged with the same call used after edits, so even
		// inspect persists the upgrade.
		if (ProfileMigration.upgrade(p, SkillConfig.current.nodes())) data.m_77762_();
		switch (action) {
			// nextRewardLevel is the next level where levelPoints grows. With interval 5 at level
			// 7, that is 1+(6/5+1)*5=11.
			case "inspect" -> { source.m_288197_(() -> Component.m_237113_("Skills " + target + " [" + id + "]: level=" + p.level + ", xp=" + p.xp + ", available=" + p.points + ", earned=" + p.earnedPoints + ", spent=" + p.spentPoints + ", rewardedLevel=" + p.rewardedLevel + ", pointInterval=" + b.pointInterval + ", pointsPerInterval=" + b.pointsPerInterval + ", nextRewardLevel=" + (1 + ((p.level - 1) / b.pointInterval + 1) * b.pointInterval) + ", perks=" + p.ranks), false); return 1; }
			// spentPoints is untouched; earned is only raised so that it still covers available
			// plus spent.
			case "setpoints" -> { p.points = amount; p.earnedPoints = Math.max(p.earnedPoints, p.points + p.spentPoints); }
			// The sum is checked in long arithmetic so an int overflow is reported instead of
			// wrapping.
			case "addpoints" -> { if ((long)p.points + amount > Integer.MAX_VALUE) { source.m_81352_(Component.m_237113_("Skill point limit exceeded")); return 0; } p.points += amount; p.earnedPoints = Math.max(p.earnedPoints, p.points + p.spentPoints); }
			case "setlevel" -> {
				// The argument parser already enforces the minimum of 1; this also rejects levels
				// above maxLevel.
				if (amount < 1 || amount > b.maxLevel) { source.m_81352_(Component.m_237113_("Level must be 1-" + b.maxLevel)); return 0; }
				// Raising rewardedLevel stops a later add from granting points for levels up to
				// this one; it is never lowered. Available points stay unchanged.
				p.xp = Progression.threshold(amount,b); p.level = amount; p.rewardedLevel=Math.max(p.rewardedLevel,amount); p.earnedPoints=Math.max(p.earnedPoints,Progression.entitlement(p,b));
			}
			// Available points are dropped without refund; ranks and spentPoints stay as they are.
			case "resetpoints" -> { p.points = 0; p.earnedPoints=Math.max(p.earnedPoints,p.spentPoints); }
			// Clears every perk and sets available points to what the current level entitles, not
			// to earnedPoints.
			case "resetperks" -> { p.ranks.clear(); p.paid.clear(); p.mastered.clear(); p.masteredXp.clear(); p.spentPoints=0; p.cooldowns.clear(); p.points=Progression.entitlement(p,b); p.earnedPoints=Math.max(p.earnedPoints,p.points); }
			// schema is set to 3 so the blank profile is not migrated again. rewardedLevel 1 lets
			// later XP pay out every interval from level 1.
			case "resetall" -> { p.xp=0; p.level=1; p.rewardedLevel=1; p.points=0; p.earnedPoints=0; p.spentPoints=0; p.ranks.clear(); p.paid.clear(); p.mastered.clear(); p.masteredXp.clear(); p.cooldowns.clear(); p.dailyXp.clear(); p.discoveries.clear(); p.day=-1; p.chosenTree=""; p.lastRespec=0; p.schema=3; }
			// An unrecognised action returns 0 before anything is saved or sent.
			default -> { return 0; }
		}
		// Runs after every changing action: persist, cancel the target's medical session, and
		// refresh an online client.
		data.m_77762_(); Medical.cancel(id); ServerPlayer online = source.m_81377_().m_6846_().m_11259_(id);
		if (online != null) Network.snapshot(online, false);
		// The amount is echoed only for actions that take one.
		source.m_288197_(() -> Component.m_237113_("Updated " + target + " [" + id + "]: " + action + (action.startsWith("set") || action.equals("addpoints") ? " " + amount : "")), true);
		return 1;
	}

	public static void register(LiteralArgumentBuilder<CommandSourceStack> admin) {
		var profile = net.minecraft.commands.Commands.m_82127_("profile");
		profile.then(net.minecraft.commands.Commands.m_82129_("target", StringArgumentType.word())
			.then(net.minecraft.commands.Commands.m_82127_("inspect").executes(c -> run(c.getSource(), StringArgumentType.getString(c,"target"), "inspect", 0)))
			.then(net.minecraft.commands.Commands.m_82127_("resetpoints").executes(c -> run(c.getSource(), StringArgumentType.getString(c,"target"), "resetpoints", 0)))
			.then(net.minecraft.commands.Commands.m_82127_("resetperks").executes(c -> run(c.getSource(), StringArgumentType.getString(c,"target"), "resetperks", 0)))
			.then(net.minecraft.commands.Commands.m_82127_("resetall").executes(c -> run(c.getSource(), StringArgumentType.getString(c,"target"), "resetall", 0))));
		// Each pass adds another "target" node under profile; Brigadier merges children of the
		// same name, so all actions share one target argument.
		for (String action : new String[]{"setpoints", "addpoints", "setlevel"}) profile.then(net.minecraft.commands.Commands.m_82129_("target", StringArgumentType.word())
			.then(net.minecraft.commands.Commands.m_82127_(action).then(net.minecraft.commands.Commands.m_82129_("amount", IntegerArgumentType.integer(action.equals("setlevel") ? 1 : 0))
				.executes(c -> run(c.getSource(), StringArgumentType.getString(c,"target"), action, IntegerArgumentType.getInteger(c,"amount"))))));
		admin.then(profile);
	}
	private SkillAdmin() {}
}
