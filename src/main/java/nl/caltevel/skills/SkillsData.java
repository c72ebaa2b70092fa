/*
 * Keeps every player's profile, keyed by UUID, together with a set of placed resource strings as
 * one piece of saved data, and stores each profile and the set as JSON text through the shared
 * Gson. get returns the instance kept under caltevel_skills: load builds it from a saved tag, or
 * the constructor builds an empty one.
 */
package nl.caltevel.skills;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Skill profiles and player-placed resource blocks, saved with the overworld. Each profile is kept whole as JSON. */
public final class SkillsData extends SavedData {
    public final Set<String> placedResources = new HashSet<>();
    private final Map<UUID, Progression.Profile> players = new HashMap<>();

    public static SkillsData get(MinecraftServer server) { return server.m_129783_().m_8895_().m_164861_(SkillsData::load, SkillsData::new, "caltevel_skills"); }
    public static SkillsData load(CompoundTag tag) {
        SkillsData d = new SkillsData(); CompoundTag ps = tag.m_128469_("players");
        for (String id : ps.m_128431_()) d.players.put(UUID.fromString(id), SkillConfig.JSON.fromJson(ps.m_128461_(id), Progression.Profile.class));
        // The key may be absent, which leaves the set empty.
        if (tag.m_128441_("placedResources")) d.placedResources.addAll(List.of(SkillConfig.JSON.fromJson(tag.m_128461_("placedResources"), String[].class)));
        return d;
    }
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag ps = new CompoundTag(); players.forEach((id, p) -> ps.m_128359_(id.toString(), SkillConfig.JSON.toJson(p)));
        tag.m_128365_("players", ps); tag.m_128359_("placedResources", SkillConfig.JSON.toJson(placedResources)); return tag;
    }
    /**
     * Creates and keeps an empty profile on the first lookup, so calling it adds the player;
     * hasPlayer checks without adding.
     */
    public Progression.Profile player(UUID id) { return players.computeIfAbsent(id, k -> new Progression.Profile()); }
    public boolean hasPlayer(UUID id) { return players.containsKey(id); }
}
