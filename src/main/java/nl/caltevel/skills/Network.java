/*
 * Carries client requests to the server and JSON state snapshots back to one client over a single
 * channel. init registers both message types and must run before request or send. On the server,
 * handle moves each Request onto the main thread, drops it unless there is a sender, a loaded
 * config and a passed throttle, then dispatches on the op string to Skills, Abilities or Medical.
 * snapshot builds one JSON object from the player's profile, the node catalog with per-rank
 * display effects, and balance figures. On the client it is handed to SkillsClient.receive.
 */
package nl.caltevel.skills;

import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.skills.client.SkillsClient;

/** Network channel: client requests to the server and JSON state snapshots to the client. */
public final class Network {
	/**
	 * Both acceptance checks need the exact version string "2", so a client or server with any
	 * other string is refused.
	 */
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("caltevel_skills","main"), () -> "2", v -> "2".equals(v), v -> "2".equals(v));
	/**
	 * op picks the branch in handle and value is its text argument; number and nonce are read only
	 * by the treatment and medical_input branches.
	 */
	public record Request(String op,String value,int number,long nonce) {}
	public record State(String json) {}
	public static void init(){
		// The encoder and decoder must keep the same field order (op, value, number, nonce) and
		// the same limits, 32 and 128, or the fields after them are read wrongly.
		CHANNEL.registerMessage(0, Request.class, (m,b)->{b.m_130072_(m.op(),32);b.m_130072_(m.value(),128);b.writeInt(m.number());b.writeLong(m.nonce());}, b->new Request(b.m_130136_(32),b.m_130136_(128),b.readInt(),b.readLong()), Network::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
		// The work is queued rather than run inline, and DistExecutor keeps SkillsClient from
		// being touched unless the code is running on the client.
		CHANNEL.registerMessage(1, State.class, (m,b)->b.m_130072_(m.json(),1048576), b->new State(b.m_130136_(1048576)), (m,s)->{var ctx=s.get();ctx.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->SkillsClient.receive(m.json())));ctx.setPacketHandled(true);}, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
	}
	/**
	 * Packets are dropped without reply when there is no sender, no config, or the "packet"
	 * throttle (100) refuses. An unknown op does nothing. A blank respec value falls back to the
	 * player's chosen tree. medical_input parses value as an int, so "abc" throws
	 * NumberFormatException and the player gets the message instead.
	 */
	private static void handle(Request r, Supplier<NetworkEvent.Context> s){NetworkEvent.Context c=s.get();c.enqueueWork(()->{ServerPlayer p=c.getSender();if(p==null||SkillConfig.current==null||!Skills.throttle(p,"packet",100))return;try{switch(r.op()){case"open"->snapshot(p,true);case"choose"->Skills.chooseClass(p,r.value());case"unlock"->Skills.unlock(p,r.value());case"respec"->Skills.respec(p,r.value().isBlank()?Skills.profile(p).chosenTree:r.value());case"ability"->Abilities.use(p,r.value());case"treatment"->Medical.start(p,r.value(),r.number());case"medical_input"->Medical.action(p,r.nonce(),r.number(),Integer.parseInt(r.value()));case"medical_reopen"->Medical.reopen(p);case"cancel_medical"->Medical.cancel(p.m_20148_());}}catch(IllegalStateException|NumberFormatException e){Skills.message(p,"Progression is unavailable; contact an administrator");}});c.setPacketHandled(true);}
	public static void request(String op,String value,int number,long nonce){CHANNEL.sendToServer(new Request(op,value,number,nonce));}
	/**
	 * Serializes the JSON to text and sends it only to the given player.
	 */
	public static void send(ServerPlayer p,JsonObject out){CHANNEL.send(PacketDistributor.PLAYER.with(()->p),new State(out.toString()));}
	public static void snapshot(ServerPlayer p,boolean open) {
		// "skills" marks a reply to the client's open request; "sync" is used for unprompted
		// refreshes such as after admin edits.
		JsonObject out = new JsonObject(); out.addProperty("screen", open ? "skills" : "sync");
		out.add("profile", SkillConfig.JSON.toJsonTree(Skills.profile(p)));
		// The lookup by n.id below depends on the catalog map keys being the node ids.
		JsonObject nodes = SkillConfig.JSON.toJsonTree(SkillConfig.current.nodes()).getAsJsonObject();
		// Each node gets displayEffects computed for this player's current rank in it.
		for (SkillConfig.Node n : SkillConfig.current.nodes().values())
			nodes.getAsJsonObject(n.id).add("displayEffects", SkillConfig.JSON.toJsonTree(EffectDetails.describe(
				n, Skills.rank(p, n.id), SkillConfig.current.balance())));
		out.add("nodes", nodes);
		out.addProperty("pointInterval", SkillConfig.current.balance().pointInterval);
		out.addProperty("pointsPerInterval", SkillConfig.current.balance().pointsPerInterval);
		out.addProperty("levelXp", Progression.threshold(Skills.profile(p).level, SkillConfig.current.balance()));
		// The next level is capped at maxLevel, so at maxLevel 50 and level 50 both levelXp and
		// nextXp are threshold(50).
		out.addProperty("nextXp", Progression.threshold(Math.min(SkillConfig.current.balance().maxLevel, Skills.profile(p).level + 1), SkillConfig.current.balance()));
		// Count, item and cooldown hours are joined into one ready-made display string.
		out.addProperty("respecCost", SkillConfig.current.balance().respecItemCount + " " + SkillConfig.current.balance().respecItem + " • " + SkillConfig.current.balance().respecCooldownHours + "h cooldown");
		send(p, out);
	}
}
