/*
 * Checks learning, class choice, respec, admin commands and the login cycle on a running server.
 * Each test sets profile fields directly to reach a state, then checks points, ranks, chat replies
 * and stored data. Client actions go through Host.request and commands through Host.run, and each
 * test has its own server.
 */
package nl.caltevel.skills;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Learn, choose class, respec, admin commands, admin profile and login/logout/respawn through the stand-in server. */
class ProgressionJobsTest {
    final MinecraftServer server = Host.server();

    @Test void learnRaisesTheRankOrSaysWhyNot() {
        var p = server.login("Learner", 0); var profile = Skills.profile(p); profile.points = 2;
        Host.request(p, "unlock", "mining.efficient_digging", 0, 0);
        // From 2 points, the first rank costs 1: rank 1, 1 point left, 1 spent and 1 recorded as
        // paid.
        assertEquals(List.of(1, 1, 1, 1), List.of(profile.rank("mining.efficient_digging"), profile.points, profile.spentPoints, profile.paid.get("mining.efficient_digging")));
        Host.request(p, "unlock", "mining.excavation", 0, 0);
        // A refused unlock costs nothing.
        assertEquals("Requires character level 10", Host.last(p)); assertEquals(1, profile.points);
        // Every other engineering node is set to max rank directly, so learning workshop completes
        // the tree.
        SkillConfig.current.nodes().values().stream().filter(n -> n.tree.equals("engineering") && !n.id.equals("engineering.workshop")).forEach(n -> profile.ranks.put(n.id, n.maxRank));
        Host.request(p, "unlock", "engineering.workshop", 0, 0);
        assertTrue(profile.mastered.contains("engineering"), "a tree whose nodes are all at max rank is mastered");
    }

    @Test void chooseClassSetsAKnownTreeOnly() {
        var p = server.login("Chooser", 0);
        Host.request(p, "choose", "farming", 0, 0); assertEquals("farming", Skills.profile(p).chosenTree);
        // An unknown tree is refused, and the earlier choice stays.
        Host.request(p, "choose", "astronomy", 0, 0); assertEquals("farming", Skills.profile(p).chosenTree);
    }

    @Test void respecResetsOneTreeForItsCostOnceInACooldown() {
        var p = server.login("Resetter", 0); var profile = Skills.profile(p); profile.points = 3; profile.level = 5; profile.chosenTree = "farming";
        // The three unlocks spend all 3 points. Resetting farming later refunds the 2 paid for its
        // nodes, leaving 2 available, 1 spent on mining, and 2 of the 5 diamonds.
        Host.request(p, "unlock", "farming.harvest_bonus", 0, 0); Host.request(p, "unlock", "farming.shepherd", 0, 0); Host.request(p, "unlock", "mining.efficient_digging", 0, 0);
        // With no diamonds, the reset is refused and nothing changes.
        assertEquals(List.of("Reset requires 3 minecraft:diamond"), Host.run(p, "gzskills respec confirm"));
        p.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42415_, 5));
        Host.run(p, "gzskills respec confirm");
        assertEquals(0, profile.rank("farming.harvest_bonus") + profile.rank("farming.shepherd")); assertEquals(1, profile.rank("mining.efficient_digging"));
        assertEquals(List.of(2, 1, 2), List.of(profile.points, profile.spentPoints, p.m_150109_().f_35974_.get(0).m_41613_()));
        // A second reset right away hits the cooldown.
        assertTrue(Host.run(p, "gzskills respec confirm").get(0).startsWith("Reset is on cooldown"));
        // Setting lastRespec to 0 ends the cooldown, leaving the mastered check as the only
        // refusal.
        profile.lastRespec = 0; profile.mastered.add("mining");
        Host.request(p, "respec", "mining", 0, 0); assertTrue(Host.last(p).startsWith("Mastered knowledge stays permanent")); assertEquals(1, profile.rank("mining.efficient_digging"));
    }

    @Test void adminCommandsEditOnlinePlayers() {
        var admin = server.login("Op", 4); var target = server.login("Target", 0); var profile = Skills.profile(target);
        Host.run(admin, "gzskills admin addxp Target 10"); assertEquals(10, profile.xp);
        // setlevel 4 yields 3 points; setxp 0 then lowers the level to 1 without taking those
        // points back.
        Host.run(admin, "gzskills admin setlevel Target 4"); assertEquals(4, profile.level); assertEquals(3, profile.points);
        Host.run(admin, "gzskills admin setxp Target 0"); assertEquals(1, profile.level); assertEquals(3, profile.points, "points of a level once rewarded stay");
        Host.run(admin, "gzskills admin points Target 5"); assertEquals(8, profile.points);
        Host.run(admin, "gzskills admin unlock Target farming.harvest_bonus"); Host.run(admin, "gzskills admin unlock Target farming.shepherd");
        // Admin unlocks spend nothing: 8 available and 0 spent.
        assertTrue(Host.run(admin, "gzskills admin inspect Target").get(0).endsWith("available 8 • spent 0 • " + profile.ranks));
        // Only harvest_bonus gets a paid entry, so the reset refunds 2 for it and 0 for shepherd,
        // which has none: 8 becomes 10.
        profile.paid.put("farming.harvest_bonus", 2); Host.run(admin, "gzskills admin reset Target farming");
        assertTrue(profile.ranks.isEmpty()); assertEquals(10, profile.points);
        // The award gives exactly the discovery figure from sourceXp.
        Host.run(admin, "gzskills admin award Target discovery somewhere"); assertEquals(SkillConfig.current.balance().sourceXp.get("discovery"), (int) profile.xp);
        // A player logged in at level 0 gets a refusal line, and the points stay at 10.
        assertNotEquals(0, Host.run(target, "gzskills admin points Target 5").size()); assertEquals(10, profile.points, "level 0 players can't use admin commands");
    }

    @Test void adminProfileReachesOfflinePlayersAndCreatesNothing() {
        // Skills.profile stores a profile before logout, so the offline commands have one to edit.
        var admin = server.login("Keeper", 4); var ghost = server.login("Ghost", 0); var id = ghost.m_20148_(); Skills.profile(ghost); server.logout(ghost);
        assertTrue(Host.run(admin, "gzskills admin profile Ghost setpoints 7").get(0).startsWith("Updated Ghost [" + id + "]: setpoints 7"));
        Host.run(admin, "gzskills admin profile " + id + " setlevel 3"); var stored = SkillsData.get(server).player(id);
        // Edits by cached name and by UUID reach the same stored profile; setlevel 3 also sets
        // rewardedLevel to 3.
        assertEquals(List.of(7, 3, 3), List.of(stored.points, stored.level, stored.rewardedLevel));
        assertEquals("Unknown player. Use their UUID or a cached player name.", Host.run(admin, "gzskills admin profile Nobody inspect").get(0));
        var newcomer = UUID.randomUUID(); server.m_129927_().add(new GameProfile(newcomer, "Newcomer"));
        // A cached name with no stored profile is refused rather than given a new profile.
        assertTrue(Host.run(admin, "gzskills admin profile Newcomer resetall").get(0).startsWith("No existing CalteVel Skills profile"));
        assertTrue(Host.run(admin, "gzskills admin profile Ghost setlevel 0").get(0).length() > 0); assertEquals(3, stored.level);
        // hasPlayer is used here because player would create the very profile it is checking for.
        assertTrue(SkillsData.get(server).hasPlayer(id) && !SkillsData.get(server).hasPlayer(newcomer));
    }

    @Test void loginRespawnAndLogoutKeepTheClientAndMemoryInStep() {
        ServerPlayer p = server.login("Visitor", 0);
        assertTrue(Host.packets(p).get(0).contains("\"screen\":\"sync\""), "login sends a snapshot");
        // Respawning sends a second snapshot.
        p.respawn(); assertEquals(2, Host.packets(p).size());
        assertTrue(Skills.throttle(p, "test", 60_000)); assertFalse(Skills.throttle(p, "test", 60_000));
        // After logout, the same key passes again.
        server.logout(p); assertTrue(Skills.throttle(p, "test", 60_000), "logout forgets the player's throttles");
    }
}
