/*
 * Bridges to optional mods through reflection, with no compile-time dependency on them. init logs
 * which listed mods are loaded, then resolves First Aid capability and part handles, a farmer
 * isTainted method and a racing diagnostics method, each in its own try so one failure leaves the
 * others. The static handles it sets are read by parts, heal, infected and diagnostics; before
 * init, or after a failed lookup, these return an empty list, false or null. consume works only on
 * vanilla inventory.
 */
package nl.caltevel.skills;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/** Reflective bridges to optional mods. */
public final class Integrations {
    /**
     * One body part's name, current health and maximum health as read from First Aid.
     */
    public record Part(String name, float current, int maximum) {}
    private static Capability<?> health;
    private static Field currentHealth, partName;
    private static Method maxHealth, heal, resync, tainted, diagnostics;
    public static void init() {
        for (var mod : List.of("create", "create_connected", "tacz", "tconstruct", "firstaid", "survival_instinct", "butchery", "farmersdelight", "spanishdelight", "caltevel_farmer", "automobility", "caltevel_racing"))
            System.out.println("[GZSkills] " + mod + ": " + (ModList.get().isLoaded(mod) ? "present" : "optional mod absent"));
        if (ModList.get().isLoaded("firstaid")) try {
            var loader=Integrations.class.getClassLoader(); health=(Capability<?>)Class.forName("ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem",true,loader).getField("INSTANCE").get(null);
            var part=Class.forName("ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart",true,loader); partName=part.getField("part"); currentHealth=part.getField("currentHealth"); maxHealth=part.getMethod("getMaxHealth"); heal=part.getMethod("heal",float.class,Player.class,boolean.class);
            resync=Class.forName("ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel",true,loader).getMethod("scheduleResync"); System.out.println("[GZSkills] First Aid body health/healing API connected");
        } catch (Exception e) { health=null; System.err.println("[GZSkills] First Aid medical bridge unavailable: "+e); }
        if (ModList.get().isLoaded("caltevel_farmer")) try { tainted=Class.forName("nl.caltevel.farmer.TaintedAnimalEvents").getMethod("isTainted", Animal.class); } catch (Exception e) { System.err.println("[GZSkills] Farmer animal diagnosis unavailable: "+e); }
        if (ModList.get().isLoaded("caltevel_racing")) try { var car=Class.forName("io.github.foundationgames.automobility.entity.AutomobileEntity"); diagnostics=Class.forName("nl.caltevel.racing.VehicleDamageSystem").getMethod("diagnostics", car); } catch (Exception e) { System.err.println("[GZSkills] Racing diagnostics unavailable: "+e); }
    }
    private static Object model(Player p){ return health==null?null:p.getCapability(health).orElse(null); }
    /**
     * Each part's name is its enum constant with underscores turned into spaces, so A_B becomes "A
     * B"; any reflective failure yields an empty list.
     */
    public static List<Part> parts(ServerPlayer p){ var model=model(p); if (!(model instanceof Iterable<?> raw)) return List.of(); try { var out=new ArrayList<Part>(); for (var part:raw) out.add(new Part(((Enum<?>)partName.get(part)).name().replace('_',' '), currentHealth.getFloat(part), (int)maxHealth.invoke(part))); return out; } catch (Exception ignored) { return List.of(); } }
    /**
     * Walks the parts in iteration order to the given index and heals max × fraction, so max 4 at
     * 0.5 heals 2.0. It refuses a full part, or an empty one when m_21224_ is true. It returns
     * true only if health actually rose; an index past the end returns false.
     */
    public static boolean heal(ServerPlayer p, int index, double fraction){ var model=model(p); if(!(model instanceof Iterable<?> raw)) return false; try { int i=0; for (var part:raw) if (i++==index) { int max=(int)maxHealth.invoke(part); float before=currentHealth.getFloat(part); if (before>=max || (before<=0 && p.m_21224_())) return false; heal.invoke(part, (float)(max*fraction), p, true); resync.invoke(model); return currentHealth.getFloat(part)>before; } } catch (Exception e) { System.err.println("[GZSkills] Treatment failed: "+e.getClass().getSimpleName()); } return false; }
    /**
     * False when the farmer method was not found or its call throws.
     */
    public static boolean infected(Animal a){ try { return tainted!=null && (boolean)tainted.invoke(null,a); } catch(Exception e){return false;} }
    /**
     * Removes both taint keys from the animal's persistent data, then calls m_26573_ on m_21573_()
     * and passes null to m_6710_.
     */
    public static void cureAnimal(Animal a){ a.getPersistentData().m_128473_("GZTaintedAnimal"); a.getPersistentData().m_128473_("GZTaintExposure"); a.m_21573_().m_26573_(); a.m_6710_(null); }
    /**
     * Calls the racing method only when the entity fits its first parameter type; otherwise, or on
     * error, returns null.
     */
    public static String diagnostics(Entity e){ try { return diagnostics!=null && diagnostics.getParameterTypes()[0].isInstance(e)?(String)diagnostics.invoke(null,e):null; } catch(Exception ex){return null;} }
    /**
     * Two passes keep this all-or-nothing: the first sums matching stacks in f_35974_ and returns
     * false while short, without touching anything, and the second shrinks stacks in order until
     * count is reached. Example: count 5 over stacks of 3 and 4 takes 3, then 2.
     */
    public static boolean consume(ServerPlayer p, List<String> ids, int count){
        if (count<1) return false; int found=0;
        for (var s:p.m_150109_().f_35974_) if (ids.contains(ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString())) found+=s.m_41613_();
        if (found<count) return false;
        for (var s:p.m_150109_().f_35974_) { if (!ids.contains(ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString())) continue; int take=Math.min(count,s.m_41613_()); s.m_41774_(take); count-=take; if(count==0) break; }
        p.m_150109_().m_6596_(); return true;
    }
}
