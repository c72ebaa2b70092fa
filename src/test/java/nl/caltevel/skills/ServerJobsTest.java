/*
 * Integration tests against a server from Host: the config files written at mod start, admin
 * reload that rejects a bad trees.json and keeps the old config, DefaultMigration merging the
 * shipped trees with a user's file, the schema upgrade of a stored profile, and saving XP with the
 * world. The tests share the real config directory, so the reload test puts trees.json back and
 * reloads in its finally block. The migration tests work only on a per-test temporary directory.
 */
package nl.caltevel.skills;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mod start, admin reload, default-tree upgrade, profile upgrade on load, save and load with the world. */
class ServerJobsTest {
    /**
     * The directory the mod writes its configuration to, under the Forge config directory; every
     * test here reads or restores files in it.
     */
    static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("caltevel_skills");

    @Test void modStartsLoadsItsConfigAndRegistersCommands() {
        var p = Host.server().login("Steve", 4);
        assertTrue(ModList.get().isLoaded("firstaid"));
        // Mod start must have written all three files, the baseline included, before any command
        // runs.
        for (String f : new String[]{"trees.json", "balance.json", "bundled-baseline.json"}) assertTrue(Files.exists(CONFIG.resolve(f)), f);
        assertTrue(SkillConfig.current.nodes().containsKey("mining.excavation"));
        // Permission level 4 lets Steve run admin commands, and a fresh profile inspects as level
        // 1 with 0 XP and 0 points.
        assertTrue(Host.run(p, "gzskills admin inspect Steve").get(0).startsWith("Level 1 • XP 0 • available 0"));
    }

    @Test void reloadAcceptsAGoodConfigAndKeepsTheOldOneOnAnError() throws Exception {
        // The good file text is kept so the finally block can restore it whatever fails.
        var p = Host.server().login("Admin", 4); Path trees = CONFIG.resolve("trees.json"); String good = Files.readString(trees);
        assertEquals("CalteVel Skills configuration reloaded", Host.run(p, "gzskills admin reload").get(0));
        // The config object is captured after a good reload, so assertSame proves the rejected
        // reload left that very object in place.
        var before = SkillConfig.current;
        try {
            JsonArray edited = JsonParser.parseString(good).getAsJsonArray();
            // A prerequisite on a node id that does not exist makes the tree invalid, and the
            // rejection text must name it.
            for (var n : edited) if (n.getAsJsonObject().get("id").getAsString().equals("mining.ore_sense")) n.getAsJsonObject().add("prerequisites", JsonParser.parseString("{\"mining.nowhere\":1}"));
            Files.writeString(trees, edited.toString());
            String answer = Host.run(p, "gzskills admin reload").get(0);
            assertTrue(answer.startsWith("Configuration rejected; previous config retained: ") && answer.contains("mining.nowhere"), answer);
            assertSame(before, SkillConfig.current);
            // A level 0 player does not get the success message, so the admin commands need
            // permission level 2.
            assertNotEquals("CalteVel Skills configuration reloaded", Host.run(Host.server().login("Player", 0), "gzskills admin reload").get(0), "admin commands need permission level 2");
        } finally { Files.writeString(trees, good); SkillConfig.load(); }
    }

    @Test void defaultTreeUpgradeRefreshesUneditedNodesAndKeepsEditedOnes(@TempDir Path dir) throws Exception {
        // shipped is the tree bundled with the mod; old copies it and changes the description of
        // the first two nodes.
        JsonArray shipped = JsonParser.parseString(new String(getClass().getResourceAsStream("/defaults/trees.json").readAllBytes())).getAsJsonArray(), old = shipped.deepCopy();
        old.get(0).getAsJsonObject().addProperty("description", "old text"); old.get(1).getAsJsonObject().addProperty("description", "old text");
        // live is the user's file: the old tree with node 1 renamed by hand, while node 0 still
        // matches the baseline.
        JsonArray live = old.deepCopy(); live.get(1).getAsJsonObject().addProperty("name", "Edited by hand");
        Files.writeString(dir.resolve("bundled-baseline.json"), old.toString()); Files.writeString(dir.resolve("trees.json"), live.toString());
        // The merge compares each live node with the baseline: an unchanged node is replaced with
        // the shipped one and an edited node is kept.
        DefaultMigration.merge(dir.resolve("trees.json"));
        JsonArray merged = JsonParser.parseString(Files.readString(dir.resolve("trees.json"))).getAsJsonArray();
        assertEquals(shipped.get(0), merged.get(0), "unedited node refreshed");
        assertEquals("Edited by hand", merged.get(1).getAsJsonObject().get("name").getAsString());
        // Exactly one backup whose name starts with trees.before-upgrade- is written before the
        // file is changed.
        assertEquals(1, Files.list(dir).filter(f -> f.getFileName().toString().startsWith("trees.before-upgrade-")).count());
        // The baseline is rewritten to the shipped tree, so the next upgrade compares against what
        // is installed now.
        assertEquals(shipped, JsonParser.parseString(Files.readString(dir.resolve("bundled-baseline.json"))));
    }

    /** The test resources hold a 1.0.0 release whose cooking.nutrition still stands in the "cooking" tree. */
    @Test void upgradeWithoutBaselineRefreshesAnUneditedNodeOfRelease100(@TempDir Path dir) throws Exception {
        // No bundled-baseline.json is written here, so the merge has to recognise the old
        // release's nodes without one.
        Files.writeString(dir.resolve("trees.json"), new String(getClass().getResourceAsStream("/defaults/v1.0.0-trees.json").readAllBytes()));
        DefaultMigration.merge(dir.resolve("trees.json"));
        JsonArray shipped = JsonParser.parseString(new String(getClass().getResourceAsStream("/defaults/trees.json").readAllBytes())).getAsJsonArray(), merged = JsonParser.parseString(Files.readString(dir.resolve("trees.json"))).getAsJsonArray();
        // The merged tree must hold the shipped cooking.nutrition node exactly, all of its fields
        // equal.
        for (var n : shipped) if (n.getAsJsonObject().get("id").getAsString().equals("cooking.nutrition")) assertTrue(merged.contains(n), "refreshed to the shipped survival node");
    }

    @Test void storedProfileIsUpgradedOnLoad() {
        // The UUID is derived from "OfflinePlayer:Old", so the stored data belongs to the player
        // who logs in as Old below.
        var server = Host.server(); UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Old".getBytes());
        // Writes an older-style profile straight into the world data: rank 2 with 10 points paid
        // and 40 XP in masteredXp.
        var stored = SkillsData.get(server).player(id); stored.ranks.put("mining.efficient_digging", 2); stored.paid.put("mining.efficient_digging", 10); stored.spentPoints = 10; stored.masteredXp.put("mining", 40L);
        var profile = Skills.profile(server.login("Old", 0));
        // Loading upgrades it to schema 3 and folds the 40 mastered XP into xp. Of the 10 paid, 8
        // come back and 2 stay paid, which fits a cost of 1 per rank at rank 2.
        assertEquals(3, profile.schema); assertEquals(8, profile.points, "paid beyond rank × cost is refunded"); assertEquals(40, profile.xp);
        assertEquals(2, profile.paid.get("mining.efficient_digging"));
    }

    @Test void progressIsSavedWithTheWorldAndReadBack(@TempDir Path world) {
        // Stopping the server is what writes the 500 XP into the world directory.
        var server = Host.server(world); Host.run(server.login("Steve", 4), "gzskills admin addxp Steve 500"); server.stop();
        // A new server on the same world directory must read the profile back.
        var again = Host.server(world).login("Steve", 4);
        assertTrue(Host.run(again, "gzskills admin inspect Steve").get(0).contains("XP 500"));
    }
}
