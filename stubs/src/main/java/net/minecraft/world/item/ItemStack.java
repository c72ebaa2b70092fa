// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.ToolAction;

/** Damage and enchantments live in the tag ("Damage", "Enchantments": {id: level}). */
public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item; private int count; private CompoundTag tag;
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? Items.f_41852_ : item.m_5456_(); this.count = count; }
    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public ItemStack m_41777_() { if (m_41619_()) return f_41583_; var c = new ItemStack(item, count); c.tag = tag == null ? null : tag.copy(); return c; }
    public boolean m_41614_() { return m_41720_().edible; }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean m_204117_(TagKey<Item> t) { return m_41720_().tags.contains(t); }
    public boolean canPerformAction(ToolAction a) { return m_41720_().toolActions.contains(a); }
    public Component m_41786_() { return m_41720_().m_41466_(); }
    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag t) { tag = t; }
    private CompoundTag tag() { return tag == null ? tag = new CompoundTag() : tag; }
    /**
     * A stack tagged Unbreakable still counts as damageable here, unlike Minecraft.
     */
    public boolean m_41763_() { return m_41720_().maxDamage > 0; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int d) { tag().m_128405_("Damage", Math.max(0, d)); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }
    /** Wears the stack; at max damage onBroken runs and one item is used up. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // No Unbreaking roll and no creative-player exemption, both of which Minecraft applies
        // before adding wear.
        if (!m_41763_() || amount <= 0) return;
        m_41721_(m_41773_() + amount);
        if (m_41773_() >= item.maxDamage) { onBroken.accept(entity); m_41774_(1); m_41721_(0); }
    }
    /**
     * Reads a compound keyed by id, not Minecraft's list of id and lvl entries, so real item data
     * does not carry over.
     */
    public int getEnchantmentLevel(Enchantment e) { return tag == null ? 0 : tag.m_128469_("Enchantments").m_128451_(e.id().toString()); }
    public void enchant(Enchantment e, int level) { var en = tag().m_128469_("Enchantments"); en.m_128405_(e.id().toString(), level); tag.m_128365_("Enchantments", en); }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
