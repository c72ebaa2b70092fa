/*
 * Upgrades a stored profile to schema 3. Profiles at schema 3 or above are left alone, and schema
 * 2 only needs unify. Older profiles also get their null collections filled, trees "cooking" and
 * "exploration" moved to "survival", and ranks and paid points moved from old node ids to their
 * targets using an alias map read once from the classpath. Points paid beyond what the kept ranks
 * justify are refunded before unify. unify needs SkillConfig.current to be loaded.
 */
package nl.caltevel.skills;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Data-driven upgrade of stored profiles to the current schema, using the merged node catalog. */
public final class ProfileMigration {
	/**
	 * Holds the old-id to new-id map; it stays null until the first aliases call loads it.
	 */
	private static Map<String,String> aliases;

	static Map<String,String> aliases(){
		if(aliases!=null)return aliases;
		try(InputStream in=ProfileMigration.class.getResourceAsStream("/defaults/merged-nodes.json")){
			Map<String,String> map=new LinkedHashMap<>();
			JsonParser.parseString(new String(in.readAllBytes(),StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e->map.put(e.getKey(),e.getValue().getAsString()));
			aliases=Map.copyOf(map);
		}catch(Exception ex){throw new IllegalStateException("Missing class migration catalog",ex);}
		return aliases;
	}

	public static boolean upgrade(Progression.Profile p, Map<String,SkillConfig.Node> nodes){
		if(p.schema>=3)return false;
		if(p.schema==2){unify(p);return true;}
		if(p.mastered==null)p.mastered=new HashSet<>();
		if(p.masteredXp==null)p.masteredXp=new HashMap<>();
		if(Set.of("cooking","exploration").contains(p.chosenTree==null?"":p.chosenTree))p.chosenTree="survival";
		for(var entry:aliases().entrySet()){
			// An alias is skipped while the old id is still a live node, or when its target is not
			// in the catalog.
			if(nodes.containsKey(entry.getKey())||!nodes.containsKey(entry.getValue()))continue;
			int rank=p.ranks.getOrDefault(entry.getKey(),0),paid=p.paid.getOrDefault(entry.getKey(),0);p.ranks.remove(entry.getKey());p.paid.remove(entry.getKey());
			// Ranks are capped at the target's maxRank and combined by maximum, not sum. For
			// example, old rank 3, target maxRank 2 and existing rank 1 give min(3,2)=2, then
			// max(1,2)=2.
			if(rank>0)p.ranks.merge(entry.getValue(),Math.min(rank,nodes.get(entry.getValue()).maxRank),(a,b)->Math.min(nodes.get(entry.getValue()).maxRank,Math.max(a,b)));
			if(paid>0)p.paid.merge(entry.getValue(),paid,Integer::sum);
		}
		// Only rank times cost is kept as paid. For example, paid 10, rank 2 and cost 3 keep 6,
		// refund 4 to points and lower spentPoints by 4, not below 0.
		for(SkillConfig.Node n:nodes.values()){int paid=p.paid.getOrDefault(n.id,0),retained=Math.min(paid,p.rank(n.id)*n.cost);if(paid>retained){p.paid.put(n.id,retained);p.points+=paid-retained;p.spentPoints=Math.max(0,p.spentPoints-paid+retained);}}
		unify(p);
		return true;
	}

	private static void unify(Progression.Profile p){
		if(p.mastered==null)p.mastered=new HashSet<>();
		if(p.masteredXp==null)p.masteredXp=new HashMap<>();
		// Each mastered entry is clamped to 0..MAX_XP>>1 before adding, and the total is capped at
		// MAX_XP. Because masteredXp is not cleared, setting schema 3 below is what stops a second
		// fold.
		for(long xp:p.masteredXp.values())p.xp=Math.min(Progression.MAX_XP,p.xp+Math.min(Math.max(0L,xp),Progression.MAX_XP>>1));
		p.level=Progression.level(p.xp,SkillConfig.current.balance());
		// earnedPoints only ever grows, and is at least the available plus spent points.
		p.earnedPoints=Math.max(p.earnedPoints,p.points+p.spentPoints);p.schema=3;
	}

	private ProfileMigration(){}
}
