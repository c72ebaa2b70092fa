/*
 * Keeps the client's copy of the player's skill state, fills it from JSON messages passed to
 * receive, and uses it in Forge client event handlers. The receive method switches on the
 * message's "screen" value: "skills" and "sync" replace the profile, node map and XP and point
 * settings and set synced, while other known values open, update or close level-up and patient
 * screens. The Input handlers read that shared static state. Break speed and the key hint do
 * nothing until synced is true, and logging out clears it again. The key is registered on the mod
 * bus and polled on every client tick.
 */
package nl.caltevel.skills.client;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.skills.Network;
import nl.caltevel.skills.Progression;
import nl.caltevel.skills.SkillConfig;

public final class SkillsClient {
  public static final KeyMapping KEY = new KeyMapping("key.caltevel_skills.open",
      InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F9, "key.categories.caltevel");

  public static Progression.Profile profile = new Progression.Profile();
  public static Map<String, SkillConfig.Node> nodes = new LinkedHashMap<>();
  public static long nextXp;
  public static long levelXp;
  /**
   * The defaults 2 and 1 are the same values receive falls back to when a sync message omits
   * pointInterval or pointsPerInterval.
   */
  public static int pointInterval = 2;
  public static int pointsPerInterval = 1;
  public static String respecCost = "";
  /**
   * False until the first skills or sync message and again after logging out; speed and hint skip
   * all their work while it is false.
   */
  public static boolean synced = false;

  /**
   * A skills or sync message must carry profile, nodes, nextXp and respecCost, while levelXp,
   * pointInterval and pointsPerInterval fall back to 0, 2 and 1; unknown screen values are
   * ignored.
   */
  public static void receive(String text) {
    var j = JsonParser.parseString(text).getAsJsonObject();
    var screen = j.get("screen").getAsString();
    var mc = Minecraft.m_91087_();
    switch (screen) {
      case "skills", "sync" -> {
        synced = true;
        profile = SkillConfig.JSON.fromJson(j.get("profile"), Progression.Profile.class);
        // Nodes are replaced rather than merged, so a node absent from the message no longer
        // exists on the client.
        nodes.clear();
        for (var e : j.getAsJsonObject("nodes").entrySet())
          nodes.put(e.getKey(), SkillConfig.JSON.fromJson(e.getValue(), SkillConfig.Node.class));
        nextXp = j.get("nextXp").getAsLong();
        levelXp = j.has("levelXp") ? j.get("levelXp").getAsLong() : 0;
        respecCost = j.get("respecCost").getAsString();
        pointInterval = j.has("pointInterval") ? j.get("pointInterval").getAsInt() : 2;
        pointsPerInterval = j.has("pointsPerInterval") ? j.get("pointsPerInterval").getAsInt() : 1;
        // Only skills messages touch the screen, and sync updates state silently; an open
        // SkillsScreen is refreshed in place instead of being rebuilt.
        if (screen.equals("skills")) {
          if (mc.f_91080_ instanceof SkillsScreen s) s.refresh();
          else mc.m_91152_(new SkillsScreen());
        }
      }
      case "level_up" -> {
        mc.m_91152_(new LevelUpScreen(mc.f_91080_, j.get("level").getAsInt(), j.get("awarded").getAsInt()));
        if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12275_, 0.7F, 1.0F);
      }
      case "patient", "procedure", "medical_result" -> {
        // An open PatientScreen gets the message through update, and a new one is built only when
        // none is open or update returns false.
        if (mc.f_91080_ instanceof PatientScreen s && s.update(j)) return;
        mc.m_91152_(new PatientScreen(j));
      }
      case "closeProcedure" -> {
        // Null is passed only while a PatientScreen is shown, so any other screen is left alone.
        if (mc.f_91080_ instanceof PatientScreen) mc.m_91152_(null);
      }
      default -> {
      }
    }
  }

  @Mod.EventBusSubscriber(modid = "caltevel_skills", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
  public static class Registration {
    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
      e.register(KEY);
    }
  }

  @Mod.EventBusSubscriber(modid = "caltevel_skills", value = Dist.CLIENT)
  public static class Input {
    @SubscribeEvent
    public static void speed(PlayerEvent.BreakSpeed e) {
      if (!synced || !e.getEntity().m_9236_().f_46443_) return;
      var p = e.getEntity();
      var id = ForgeRegistries.BLOCKS.getKey(e.getState().m_60734_()).toString();
      double total = 0;
      // The sum covers break_speed effects of every node with a nonzero rank; an empty targets
      // list matches any block, otherwise the block's registry id must be listed.
      for (var n : nodes.values()) {
        int rank = profile.rank(n.id);
        if (rank == 0) continue;
        for (var effect : n.effects) {
          if (!effect.type.equals("break_speed")) continue;
          if (!effect.targets.isEmpty() && !effect.targets.contains(id)) continue;
          // Unknown conditions count as ineligible; "active" holds while the cooldown stored under
          // "active:" plus the node id is later than the current time in milliseconds.
          boolean eligible = switch (effect.condition) {
            case "" -> true;
            case "deep" -> p.m_20186_() < 0;
            case "underground" -> p.m_20186_() < 48 && !p.m_9236_().m_45527_(p.m_20183_());
            case "rain" -> p.m_9236_().m_46758_(p.m_20183_());
            case "night" -> p.m_9236_().m_46462_();
            case "nether" -> p.m_9236_().m_46472_() == Level.f_46429_;
            case "active" -> profile.cooldowns.getOrDefault("active:" + n.id, 0L) > System.currentTimeMillis();
            default -> false;
          };
          if (eligible) total += effect.at(rank);
        }
      }
      // The bonus is capped at 2.0, so speed at most triples: effects of 0.5 and 2.1 sum to 2.6,
      // which is clamped to 2.0 and multiplies the current speed by 3.
      e.setNewSpeed((float) (e.getNewSpeed() * (1.0 + Math.min(2.0, total))));
    }

    @SubscribeEvent
    public static void leave(ClientPlayerNetworkEvent.LoggingOut e) {
      // This reset keeps the handlers from using the last server's data until the next sync
      // arrives.
      synced = false;
      profile = new Progression.Profile();
      nodes.clear();
    }

    @SubscribeEvent
    public static void hint(RenderGuiEvent.Post e) {
      var mc = Minecraft.m_91087_();
      if (!synced || mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_) return;
      // The hint appears only while the profile has no ranks at all.
      if (!profile.ranks.isEmpty()) return;
      var text = "Click " + KEY.m_90863_().getString() + " to learn skills";
      var w = mc.f_91062_.m_92895_(text);
      // x is the first m_91268_ value minus the text width minus 10, and y is the second minus 22;
      // a value of 480 and text 100 wide give x 370, and the backdrop then spans 365 to 475.
      var x = mc.m_91268_().m_85445_() - w - 10;
      var y = mc.m_91268_().m_85446_() - 22;
      e.getGuiGraphics().m_280509_(x - 5, y - 4, x + w + 5, y + 13, 0xB0101714);
      e.getGuiGraphics().m_280056_(mc.f_91062_, text, x, y, 0xFFA6D64B, false);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
      // ClientTickEvent fires in both START and END phases, and handling only END keeps presses
      // from being polled twice per tick.
      if (e.phase != TickEvent.Phase.END) return;
      // Each consumed key press sends at most one open request, and none while there is no
      // player.
      while (KEY.m_90859_()) {
        if (Minecraft.m_91087_().f_91074_ != null)
          Network.request("open", "", 0, 0);
      }
    }
  }
}
