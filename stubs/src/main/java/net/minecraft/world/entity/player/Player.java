// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.Objects;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private final GameProfile profile; private final Inventory inventory = new Inventory(); private final FoodData food = new FoodData();
    private boolean creative, spectator;
    /** Experience points picked up from broken blocks. */
    public int experience;
    public AbstractContainerMenu f_36096_ = new AbstractContainerMenu() {};
    public Player(Level level, GameProfile profile) { super(EntityType.PLAYER, level, 1.8f, 20); this.profile = profile; uuid = profile.getId(); }

    public GameProfile m_36316_() { return profile; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return food; }
    public boolean m_7500_() { return creative; }
    @Override public boolean m_5833_() { return spectator; }
    public void setCreative(boolean c) { creative = c; }
    public void setSpectator(boolean s) { spectator = s; }
    /**
     * Messages vanish here; Minecraft shows them in chat or on the action bar.
     */
    public void m_5661_(Component c, boolean actionBar) {}
    public boolean m_36298_(BlockState s) { return m_21205_().m_41720_().isCorrectToolForDrops(s); }

    @Override public ItemStack m_21120_(InteractionHand h) { return h == InteractionHand.MAIN_HAND ? inventory.f_35974_.get(inventory.selected) : inventory.offhand; }
    @Override public void m_21008_(InteractionHand h, ItemStack s) { if (h == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.selected, s); else inventory.offhand = s; }

    /** Fills matching stacks (up to 64, tools do not stack), then empty slots; true when all of it fit. */
    public boolean m_36356_(ItemStack s) {
        var items = inventory.f_35974_;
        for (int pass = 0; pass < 2; pass++) for (int i = 0; i < items.size() && !s.m_41619_(); i++) {
            ItemStack t = items.get(i);
            if (pass == 1 && t.m_41619_()) { items.set(i, s.m_41777_()); s.m_41764_(0); }
            else if (pass == 0 && !t.m_41619_() && t.m_41720_() == s.m_41720_() && !t.m_41763_() && Objects.equals(t.m_41783_(), s.m_41783_())) {
                // Every non-damageable item stacks to 64 here, where Minecraft caps stacks per
                // item, such as 16 for eggs.
                int n = Math.min(s.m_41613_(), 64 - t.m_41613_()); t.m_41769_(n); s.m_41774_(n);
            }
        }
        inventory.m_6596_(); return s.m_41619_();
    }
    /**
     * throwRandomly is ignored and the item gets no motion or pickup delay, where Minecraft throws
     * it.
     */
    public ItemEntity m_36176_(ItemStack s, boolean throwRandomly) {
        if (s.m_41619_()) return null;
        var e = new ItemEntity(level, m_20185_(), eyeY() - .3, m_20189_(), s); level.addFreshEntity(e); return e;
    }
}
