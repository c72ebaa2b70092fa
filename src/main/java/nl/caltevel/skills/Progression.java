/*
 * Sets the rules for experience, levels and skill points over a mutable per-player Profile.
 * threshold gives the total XP needed to reach a level as a geometric series. level scans upward
 * against it up to maxLevel. add raises XP and grants points for newly completed level intervals,
 * with rewardedLevel as a high-water mark so no interval pays twice. denial checks an unlock
 * request in a fixed order, and unlock applies one rank when denial returns null.
 */
package nl.caltevel.skills;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Progression rules for experience, levels, skill points and node unlocks. */
public final class Progression {
	public static final class Profile {
		/**
		 * points is what is available now, spentPoints what went into ranks, and earnedPoints the
		 * running total granted. rewardedLevel is the highest level already paid out.
		 */
		public long xp=0, lastRespec=0; public String chosenTree=""; public int points=0,earnedPoints=0,spentPoints=0,level=1,rewardedLevel=0;
		/**
		 * paid records the points spent per node id, so migration and refunds can tell how much
		 * each rank cost.
		 */
		public Map<String,Integer> ranks=new HashMap<>(),paid=new HashMap<>(),dailyXp=new HashMap<>();
		public Map<String,Long> cooldowns=new HashMap<>();
		public Set<String> discoveries=new HashSet<>();
		public long day=-1;
		public int schema=0;
		public Set<String> mastered=new HashSet<>();
		public Map<String,Long> masteredXp=new HashMap<>();
		public int rank(String id){return ranks.getOrDefault(id,0);}
	}

	/**
	 * Adding at most MAX_XP>>1 to a value at most MAX_XP stays below Long.MAX_VALUE, so the sum
	 * cannot overflow before it is clamped.
	 */
	public static final long MAX_XP=(1L<<62)-1;

	/**
	 * Sums xpBase*growth^(l-1) for the levels below level. With base 100 and growth 1.5: level 1
	 * is 0, level 2 is 100 and level 3 is 250. The result is rounded up and caps at MAX_XP.
	 */
	public static long threshold(int level, SkillConfig.Balance b){double sum=0;for(int l=1;l<level;l++){sum+=b.xpBase*Math.pow(b.xpGrowth,l-1);if(sum>=MAX_XP)return MAX_XP;}return (long)Math.ceil(sum);}
	/**
	 * Starts at 1 and steps up while the next level's threshold is met, never past maxLevel.
	 */
	public static int level(long xp, SkillConfig.Balance b){int l=1;while(l<b.maxLevel&&xp>=threshold(l+1,b))l++;return l;}
	/**
	 * A negative amount is ignored. An unset rewardedLevel is first set to the current level, so
	 * existing levels are not paid again. With interval 5 and 2 points each, levelPoints(11) is
	 * (10/5)*2=4. addExact throws on int overflow.
	 */
	public static void add(Profile p, long amount, SkillConfig.Balance b){if(amount<0)return;if(p.rewardedLevel<=0)p.rewardedLevel=level(p.xp,b);p.xp=Math.min(MAX_XP,p.xp+Math.min(amount,MAX_XP>>1));p.level=level(p.xp,b);int grant=Math.max(0,levelPoints(p.level,b)-levelPoints(p.rewardedLevel,b));if(grant>0){p.points=Math.addExact(p.points,grant);p.earnedPoints=Math.addExact(p.earnedPoints,grant);}p.rewardedLevel=Math.max(p.rewardedLevel,p.level);}

	/** Total points that completed intervals make available, regardless of what is currently spent. */
	private static int levelPoints(int level,SkillConfig.Balance b){return ((Math.max(1,level)-1)/Math.max(1,b.pointInterval))*Math.max(0,b.pointsPerInterval);}
	/**
	 * Sums cost times maxRank over every node in the tree, the price of maxing the whole tree.
	 */
	public static int classCost(String tree, Map<String,SkillConfig.Node> nodes){return nodes.values().stream().filter(n->n.tree.equals(tree)).mapToInt(n->n.cost*n.maxRank).sum();}
	public static int entitlement(Profile p,SkillConfig.Balance b){return levelPoints(p.level,b);}
	/**
	 * Returns false for a tree with no nodes, so an unknown tree never counts as complete.
	 */
	public static boolean complete(Profile p,String tree,Map<String,SkillConfig.Node> nodes){boolean found=false;for(SkillConfig.Node n:nodes.values())if(n.tree.equals(tree)){found=true;if(p.rank(n.id)<n.maxRank)return false;}return found;}
	public static boolean mayChoose(Profile p,Map<String,SkillConfig.Node> nodes){return true;}
	/**
	 * Refuses a tree with no nodes; otherwise it switches chosenTree at no cost.
	 */
	public static boolean choose(Profile p,String tree, Map<String,SkillConfig.Node> nodes, SkillConfig.Balance b){if(nodes.values().stream().noneMatch(n->n.tree.equals(tree)))return false;p.chosenTree=tree;return true;}
	/**
	 * Returns the message for the first failed check, or null when the unlock is allowed.
	 * Exclusivity is checked both ways: from this node's list, and from any owned node that lists
	 * this one.
	 */
	public static String denial(Profile p, SkillConfig.Node n,Map<String,SkillConfig.Node> nodes){if(p.rank(n.id)>=n.maxRank)return"Maximum rank reached";if(p.level<n.level)return"Requires character level "+n.level;if(p.points<n.cost)return"Requires "+n.cost+" skill points";for(var r:n.prerequisites.entrySet())if(p.rank(r.getKey())<r.getValue())return"Requires "+nodes.get(r.getKey()).name+" rank "+r.getValue();for(String x:n.exclusive)if(p.rank(x)>0)return"Conflicts with "+nodes.get(x).name;for(SkillConfig.Node o:nodes.values())if(p.rank(o.id)>0&&o.exclusive.contains(n.id))return"Conflicts with "+o.name;return null;}
	/**
	 * Each successful call adds exactly one rank and moves cost from points to spentPoints and
	 * paid.
	 */
	public static boolean unlock(Profile p, SkillConfig.Node n, Map<String,SkillConfig.Node> nodes){if(denial(p,n,nodes)!=null)return false;p.points-=n.cost;p.spentPoints+=n.cost;p.ranks.merge(n.id,1,Integer::sum);p.paid.merge(n.id,n.cost,Integer::sum);return true;}
	private Progression(){}
}
