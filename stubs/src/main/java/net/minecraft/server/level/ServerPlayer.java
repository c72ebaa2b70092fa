// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    public int permissionLevel; public boolean disconnected;
    /** Chat lines sent to this player; packets the server would have sent while no client is attached. */
    public final List<String> messages = new CopyOnWriteArrayList<>(); public final List<Object> packets = new CopyOnWriteArrayList<>();
    private final java.util.Set<ResourceLocation> advancements = new java.util.HashSet<>();
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); f_8924_ = server; }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public boolean m_9232_() { return disconnected; }
    public CommandSourceStack commandSource() { return new CommandSourceStack(f_8924_, this, permissionLevel); }
    /**
     * Minecraft sends the message to the client as a packet; this stub stores its text in messages
     * and prints it to standard output.
     */
    @Override public void m_213846_(Component c) { messages.add(c.getString()); System.out.println("[Chat to " + m_36316_().getName() + "] " + c.getString()); }
    /**
     * actionBar is ignored, so action-bar text lands in chat like any other message; Minecraft
     * shows it above the hotbar instead.
     */
    @Override public void m_5661_(Component c, boolean actionBar) { m_213846_(c); }

    // Host actions: each posts its event as the game does, then does the vanilla thing unless cancelled.
    public InteractionResult interact(Entity target, InteractionHand hand) {
        var e = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(e)) return e.getCancellationResult();
        ItemStack held = m_21120_(hand);
        if (target instanceof Sheep s && held.m_150930_(Items.f_42574_) && s.m_6220_()) {
            s.m_29878_(true); s.m_5496_(SoundEvents.f_12344_, 1, 1); s.dropWool(); held.m_41622_(1, this, p -> p.m_21190_(hand)); return InteractionResult.SUCCESS;
        }
        return target instanceof Animal a ? a.interact(this, hand) : InteractionResult.PASS;
    }
    public boolean attack(LivingEntity target, float amount) { return target.hurt(new DamageSource("player", this, this), amount); }
    public boolean place(BlockPos pos, BlockState state) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, this))) return false;
        level.m_7731_(pos, state, 3); return true;
    }
    public boolean eat(ItemStack stack) {
        if (!stack.m_41614_()) return false;
        ItemStack used = stack.m_41777_(); m_36324_().eat(4, .6f); if (!m_7500_()) stack.m_41774_(1);
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 32, stack)); return true;
    }
    public boolean fish(List<ItemStack> drops) {
        if (MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(drops, this))) return false;
        for (ItemStack s : drops) if (!m_36356_(s)) m_36176_(s, false);
        return true;
    }
    public void craft(ItemStack result) { MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result)); if (!m_36356_(result)) m_36176_(result, false); }
    public boolean award(Advancement a) { return advancements.add(a.m_138327_()) && !MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(this, a)); }
    public void changeDimension(ServerLevel to) {
        var from = level.m_46472_(); level.remove(this); level = to; to.addFreshEntity(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, to.m_46472_()));
    }
    public void respawn() { m_21153_(m_21233_()); MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false)); }
    /** Digging speed 1, a fifth under water, then BreakSpeed (-1 when cancelled). */
    public float breakSpeed(BlockState state) {
        // Starts from 1 whatever the tool or haste; Minecraft's dig speed also counts the tool,
        // efficiency, haste and being off the ground.
        var e = new PlayerEvent.BreakSpeed(this, state, m_5842_() ? .2f : 1, java.util.Optional.empty());
        MinecraftForge.EVENT_BUS.post(e); return e.isCanceled() ? -1 : e.getNewSpeed();
    }
}
