/*
 * Upgrades the saved trees.json against the bundled defaults, with every node indexed by id. Nodes
 * that still equal a shipped default (the last baseline, or the legacy, v0.1.3 or v1.0.0
 * snapshots) are replaced, removed or retargeted, while edited nodes are kept. Later steps repair
 * prerequisites that earlier steps left dangling or out of range. The old file is backed up and
 * the merged array written only when something changed. The current defaults are always saved as
 * the new baseline, so the next run compares against them.
 */
package nl.caltevel.skills;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DefaultMigration {
    /**
     * Without a baseline file, the previous defaults are read from the legacy resource.
     */
    static void merge(Path file) throws Exception { Path baseline = file.resolveSibling("bundled-baseline.json");
        JsonArray next = resource("/defaults/trees.json"); JsonArray before = Files.exists(baseline) ? JsonParser.parseString(Files.readString(baseline)).getAsJsonArray() : resource("/defaults/legacy-trees.json"); JsonArray existing = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        // index throws on a duplicate id, so a config with two nodes of the same id aborts the
        // merge before anything is written.
        Map<String, JsonElement> old = index(before), live = index(existing), fresh = index(next), v013 = index(resource("/defaults/v0.1.3-trees.json")), v100 = index(resource("/defaults/v1.0.0-trees.json")); boolean changed = false;
        // Aliased ids are removed only while they still equal a legacy or v0.1.3 default; edited
        // aliased nodes stay.
        for (Map.Entry<String,String> alias : ProfileMigration.aliases().entrySet()) { JsonElement local = live.get(alias.getKey()); if (local != null && (local.equals(old.get(alias.getKey())) || local.equals(v013.get(alias.getKey())))) { live.remove(alias.getKey()); changed=true; } }
        // Rewrites the historical snapshots in memory from cooking or exploration to survival,
        // matching the rewrite of live nodes below, so unedited moved nodes still compare equal in
        // the refresh step.
        for (Map<String, JsonElement> historical : List.of(old, v013, v100)) for (JsonElement value : historical.values()) if (Set.of("cooking","exploration").contains(value.getAsJsonObject().get("tree").getAsString())) value.getAsJsonObject().addProperty("tree", "survival");
        for (JsonElement local : live.values()) if (Set.of("cooking","exploration").contains(local.getAsJsonObject().get("tree").getAsString())) { local.getAsJsonObject().addProperty("tree", "survival"); changed=true; }
        // Engineering nodes that are no longer shipped are dropped if they are unedited, if they
        // are engineering.railway, or if they unlock nothing (no items, recipes, resources or
        // effects, and a missing or blank ability). The loop iterates over a copy of the keys so
        // live can change inside it.
        for (String id : new ArrayList<>(live.keySet())) if (id.startsWith("engineering.") && !fresh.containsKey(id)) { JsonElement local = live.get(id); boolean legacyDefault = local.equals(old.get(id)) || local.equals(v013.get(id)); boolean retiredRailway = id.equals("engineering.railway"); JsonObject node=local.getAsJsonObject(); boolean noUnlock=(node.getAsJsonArray("items")==null||node.getAsJsonArray("items").size()==0)&&(node.getAsJsonArray("recipes")==null||node.getAsJsonArray("recipes").size()==0)&&(node.getAsJsonArray("resources")==null||node.getAsJsonArray("resources").size()==0)&&(node.getAsJsonArray("effects")==null||node.getAsJsonArray("effects").size()==0)&&(!node.has("ability")||node.get("ability").getAsString().isBlank()); if (legacyDefault || retiredRailway || noUnlock) { live.remove(id); changed=true; } }
        // Nodes still matching a shipped default are refreshed; edited ones are kept
        for (Map.Entry<String, JsonElement> freshEntry : fresh.entrySet()) { JsonElement local = live.get(freshEntry.getKey());
            // A missing or unedited node is replaced by a deep copy, so later prerequisite edits
            // on live never touch fresh, which is also written as the baseline. An edited node is
            // kept and is only logged when its default changed since the baseline.
            if (local == null || local.equals(old.get(freshEntry.getKey())) || local.equals(v013.get(freshEntry.getKey())) || local.equals(v100.get(freshEntry.getKey()))) { if (!freshEntry.getValue().equals(local)) { live.put(freshEntry.getKey(), freshEntry.getValue().deepCopy()); changed = true; } }
            else if (old.containsKey(freshEntry.getKey()) && !freshEntry.getValue().equals(old.get(freshEntry.getKey())) && !local.equals(freshEntry.getValue())) System.out.println("[GZSkills] Kept administrator-edited node: " + freshEntry.getKey()); }
        // Engineering prerequisites that point to removed nodes are dropped.
        for (Map.Entry<String, JsonElement> entry : live.entrySet()) if (entry.getKey().startsWith("engineering.")) { JsonObject req = entry.getValue().getAsJsonObject().getAsJsonObject("prerequisites"); if (req==null) continue; for (String dependency : new ArrayList<>(req.keySet())) if (!live.containsKey(dependency)) { req.remove(dependency); changed=true; } }
        // A prerequisite on an alias id missing from live moves to the alias target, with its rank
        // capped at the target's maxRank; a node that would require itself just loses the edge.
        // The target must be in live for its maxRank to be read.
        for (JsonElement local : live.values()) { JsonObject object = local.getAsJsonObject(); JsonObject req = object.getAsJsonObject("prerequisites"); if (req==null) continue; for (Map.Entry<String,JsonElement> edge : new ArrayList<>(req.entrySet())) if (!live.containsKey(edge.getKey()) && ProfileMigration.aliases().containsKey(edge.getKey())) { String target=ProfileMigration.aliases().get(edge.getKey()); req.remove(edge.getKey()); if (!object.get("id").getAsString().equals(target)) { int max = live.get(target).getAsJsonObject().get("maxRank").getAsInt(); req.addProperty(target, Math.min(max, edge.getValue().getAsInt())); } changed=true; } }
        for (Map.Entry<String, JsonElement> entry : live.entrySet()) { JsonElement canonical = fresh.get(entry.getKey()); if (canonical == null) continue;
            JsonObject node = entry.getValue().getAsJsonObject(); if (!node.has("prerequisites") || !node.get("prerequisites").isJsonObject()) continue; JsonObject requirements = node.getAsJsonObject("prerequisites"); JsonObject defaults = canonical.getAsJsonObject().getAsJsonObject("prerequisites");
            // Checks only prerequisites that the default node also lists and that point to a live
            // node. maxRank defaults to 1 and must lie in 1..20. An out-of-range rank becomes the
            // default rank clamped to 1..maximum: maximum 3, requested 5 and default 4 give 3.
            for (var req : new ArrayList<>(requirements.entrySet())) { if (defaults != null && defaults.has(req.getKey()) && live.containsKey(req.getKey())) { JsonObject target = live.get(req.getKey()).getAsJsonObject(); int maximum = target.has("maxRank") ? target.get("maxRank").getAsInt() : 1; int requested = req.getValue().getAsInt(); if (maximum >= 1 && maximum <= 20 && (requested < 1 || requested > maximum)) { int repaired = Math.max(1, Math.min(defaults.get(req.getKey()).getAsInt(), maximum)); requirements.addProperty(req.getKey(), repaired); changed = true; System.out.println("[GZSkills] Repaired saved prerequisite " + entry.getKey() + " -> " + req.getKey() + ": rank " + requested + " to " + repaired + " (available ranks: " + maximum + ")"); } } } }
        // The backup is taken before the write and named with the current millisecond time; merged
        // keeps live's order, with newly added nodes at the end.
        if (changed) { Files.copy(file, file.resolveSibling("trees.before-upgrade-" + System.currentTimeMillis() + ".json")); JsonArray merged=new JsonArray(); live.values().forEach(merged::add); write(file, merged); System.out.println("[GZSkills] Updated unmodified default nodes; original config backed up."); }
        write(baseline, next); }
    private static Map<String, JsonElement> index(JsonArray array) { Map<String, JsonElement> result = new LinkedHashMap<>(); for (JsonElement e : array) { String id = e.getAsJsonObject().get("id").getAsString(); if (result.put(id, e) != null) throw new IllegalArgumentException("Duplicate migration ID: " + id); } return result; }
    /**
     * A missing resource throws IllegalStateException naming the path.
     */
    private static JsonArray resource(String path) throws Exception { try (InputStream in = DefaultMigration.class.getResourceAsStream(path)) { if (in==null) throw new IllegalStateException("Missing " + path); return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray(); } }
    /**
     * Writes a sibling .tmp file and moves it over the target atomically, falling back to a plain
     * replacing move where atomic moves are unsupported.
     */
    private static void write(Path target, JsonArray json) throws Exception { Path temp = target.resolveSibling(target.getFileName() + ".tmp"); Files.writeString(temp, SkillConfig.JSON.toJson(json)); try { Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); } catch (AtomicMoveNotSupportedException e) { Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING); } }
    private DefaultMigration() {}
}
