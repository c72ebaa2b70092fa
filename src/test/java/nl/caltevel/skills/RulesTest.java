/*
 * Checks the pure rule code with no server: Progression's XP thresholds, level lookup, point
 * grants and unlock denials, and TreatmentGame's input state machine. Two helpers fill the public
 * fields of SkillConfig.Balance and SkillConfig.Node directly, so each test controls every number
 * it asserts on. Within a test one profile or game is changed step by step, so each later
 * assertion depends on the state the earlier calls left behind.
 */
package nl.caltevel.skills;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: Progression's thresholds, grants and denials, and TreatmentGame's four modes. */
class RulesTest {
    /**
     * With xpBase 100 and xpGrowth 2 the thresholds asserted below are 0, 100, 300 and 700: gaps
     * of 100, 200 and 400 that double at each level. maxLevel 5 caps the level, and interval is
     * the number of levels that share one grant of pointsPerInterval.
     */
    static SkillConfig.Balance balance(int interval) { var b = new SkillConfig.Balance(); b.xpBase = 100; b.xpGrowth = 2; b.maxLevel = 5; b.pointInterval = interval; b.pointsPerInterval = 1; return b; }
    static SkillConfig.Node node(String id, int level, int cost, int maxRank) { var n = new SkillConfig.Node(); n.id = id; n.name = id; n.tree = "t"; n.level = level; n.cost = cost; n.maxRank = maxRank; return n; }

    @Test void thresholdsLevelCapAndGrantsThatNeverPayTwice() {
        var b = balance(1);
        assertEquals(List.of(0L, 100L, 300L, 700L), List.of(Progression.threshold(1, b), Progression.threshold(2, b), Progression.threshold(3, b), Progression.threshold(4, b)));
        // 99 XP is below threshold(2) = 100, so it stays at level 1, and Long.MAX_VALUE clamps to
        // maxLevel 5 without overflowing into a negative level.
        assertEquals(1, Progression.level(99, b)); assertEquals(2, Progression.level(100, b)); assertEquals(5, Progression.level(Long.MAX_VALUE, b));
        // 300 XP equals threshold(3), so the profile makes two level-ups and, at interval 1, earns
        // two points.
        var p = new Progression.Profile(); Progression.add(p, 300, b); assertEquals(3, p.level); assertEquals(2, p.points);
        // A negative gain is ignored rather than subtracted, so xp stays at 300.
        Progression.add(p, -50, b); assertEquals(300, p.xp);
        // The profile goes through a Gson round trip and then gets a zero gain, so the record of
        // which levels were already paid must survive serialisation or the points would be granted
        // again.
        var reloaded = SkillConfig.JSON.fromJson(SkillConfig.JSON.toJson(p), Progression.Profile.class); Progression.add(reloaded, 0, b); assertEquals(2, reloaded.points);
        // Dropping back to level 1 and climbing to 3 again pays nothing, because grants are kept
        // apart from the current level.
        p.xp = 0; p.level = 1; Progression.add(p, 300, b); assertEquals(2, p.points, "a level already rewarded pays nothing again");
        // 700 XP reaches level 4, which is three level-ups (2, 3 and 4); at interval 2 only one
        // point is granted.
        var even = new Progression.Profile(); Progression.add(even, 700, balance(2)); assertEquals(1, even.points, "one point per two levels");
        // Level 5 is the cap, so earnedPoints is 4: one for each of levels 2 to 5, each paid once
        // across every earlier add.
        Progression.add(p, Long.MAX_VALUE, b); assertEquals(5, p.level); assertEquals(4, p.earnedPoints);
    }

    @Test void denialOrderAndUnlockBookkeeping() {
        // a needs level 2 and costs 2, b needs rank 1 of a and allows rank 2, and c lists b as
        // exclusive only on its own side.
        var base = node("a", 2, 2, 1); var next = node("b", 1, 1, 2); next.prerequisites.put("a", 1); var rival = node("c", 1, 1, 1); rival.exclusive.add("b");
        Map<String, SkillConfig.Node> nodes = Map.of("a", base, "b", next, "c", rival); var p = new Progression.Profile();
        // The denials come in a fixed order (level, then points, then prerequisites), and each
        // following line fixes the previous failure to expose the next one.
        assertEquals("Requires character level 2", Progression.denial(p, base, nodes));
        p.level = 2; assertEquals("Requires 2 skill points", Progression.denial(p, base, nodes));
        p.points = 3; assertEquals("Requires a rank 1", Progression.denial(p, next, nodes));
        // With 3 points, unlocking a spends its cost of 2, leaves 1, adds 2 to spentPoints,
        // records 2 in paid and sets the rank to 1.
        assertTrue(Progression.unlock(p, base, nodes)); assertEquals(List.of(1, 2, 2, 1), List.of(p.points, p.spentPoints, p.paid.get("a"), p.rank("a")));
        assertEquals("Maximum rank reached", Progression.denial(p, base, nodes));
        // b does not list c, yet the conflict is found, so exclusivity is checked in both
        // directions.
        p.ranks.put("c", 1); assertEquals("Conflicts with c", Progression.denial(p, next, nodes), "exclusive listed on the other node");
        p.ranks.remove("c"); assertTrue(Progression.unlock(p, next, nodes)); p.points = 5; assertEquals("Conflicts with b", Progression.denial(p, rival, nodes));
        // Tree t is incomplete because c holds no rank, and an unknown tree id counts as not
        // complete.
        assertFalse(Progression.complete(p, "t", nodes)); assertFalse(Progression.complete(p, "none", nodes));
    }

    @Test void treatmentGameModes() {
        // Mode 0 starts on key 10; the loop taps 11 when position is above 0.6 and 10 otherwise,
        // every 100 ms, until a nonzero result or 22 s.
        var hold = new TreatmentGame(0, 1, 0); int r = hold.input(10, 0);
        for (long t = 100; r == 0 && t < 22000; t += 100) r = hold.input(hold.position > 0.6 ? 11 : 10, t);
        assertEquals(1, r, "staying in the green zone for 5 s succeeds"); assertEquals(-1, new TreatmentGame(0, 1, 0).input(4, 10), "a stray key fails");
        // In mode 1, key 5 at 1200 ms is ignored (0), key 12 at 1200 ms succeeds and key 12 at 300
        // ms fails, so timing decides the outcome.
        assertEquals(0, new TreatmentGame(1, 1, 0).input(5, 1200)); assertEquals(1, new TreatmentGame(1, 1, 0).input(12, 1200)); assertEquals(-1, new TreatmentGame(1, 1, 0).input(12, 300));
        var pattern = new TreatmentGame(2, 7, 0); assertEquals(0, pattern.input(9, 100), "keys are ignored while the pattern shows");
        // Keys given from 2600 ms onwards are compared with the shown sequence, and each correct
        // entry before the last returns 0.
        for (int i = 0; i < 3; i++) assertEquals(0, pattern.input(pattern.sequence[i], 2600 + i));
        // A key that differs from sequence[0] and is taken mod 4 fails at once, so the pattern
        // uses keys 0 to 3.
        assertEquals(1, pattern.input(pattern.sequence[3], 2700)); assertEquals(-1, new TreatmentGame(2, 7, 0).input((pattern.sequence[0] + 1) % 4, 2600));
        // In mode 3, key 10 starts the press, key 13 at 1000 ms is ignored, and release key 11 at
        // 2300 ms succeeds.
        var release = new TreatmentGame(3, 1, 0); assertEquals(0, release.input(10, 100)); assertEquals(0, release.input(13, 1000)); assertEquals(1, release.input(11, 2300));
        var early = new TreatmentGame(3, 1, 0); early.input(10, 100); assertEquals(-1, early.input(11, 1000));
        // A timestamp before the start time fails, and so does key 12 at 22001 ms in mode 1.
        assertEquals(-1, new TreatmentGame(3, 1, 500).input(10, 400), "time running backwards fails"); assertEquals(-1, new TreatmentGame(1, 1, 0).input(12, 22001));
        // The sequence depends only on the seed: start times 0 and 5 give the same one.
        assertArrayEquals(new TreatmentGame(2, 42, 0).sequence, new TreatmentGame(2, 42, 5).sequence);
    }
}
