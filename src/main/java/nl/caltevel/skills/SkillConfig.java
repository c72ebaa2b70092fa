/*
 * Loads and checks the skill trees and balance settings from the config folder, then publishes
 * them through the static current field that the rest of the mod reads. load first fills in any
 * missing file from the bundled defaults or from a fresh Balance. It then lets DefaultMigration
 * update the trees file and parses both files with the shared Gson. Finally it checks every node
 * against the whole map and replaces current in one assignment.
 */
package nl.caltevel.skills;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

/** The loaded skill trees and balance figures. current is replaced only by a config that passed every check. */
public record SkillConfig(Map<String, Node> nodes, Balance balance) {
    /**
     * Null until the first load succeeds; a load that throws leaves the previous record in place.
     */
    public static SkillConfig current;
    /**
     * Used for both config files here and for the profile JSON in SkillsData; pretty printing
     * affects only the text that is written.
     */
    public static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Gson fills these from trees.json through the no-argument constructor, so keys absent from
     * the file keep these initial values: a node without maxRank gets one rank, and empty lists
     * instead of null.
     */
    public static final class Node {
        public String id="", tree="", name="", description="", icon="", iconTag="", ability="", abilityTarget="";
        public int tier, x, y, level, cost, maxRank=1, abilityDuration, abilityCooldown, abilityRadius;
        public boolean placement;
        public Map<String,Integer> prerequisites=new LinkedHashMap<>();
        public List<String> exclusive=new ArrayList<>(), items=new ArrayList<>(), recipes=new ArrayList<>(), resources=new ArrayList<>();
        public List<Effect> effects=new ArrayList<>();
        /** Left null on the server; Network.snapshot fills it per player. */
        public List<String> displayEffects;
    }
    public static final class Effect {
        public String type="", label="", unit="", condition="";
        public List<String> targets=new ArrayList<>();
        /** The effect's figure at rank 1, 2, …; ranks past the list keep the last figure. */
        public List<Double> values=new ArrayList<>();
        /**
         * Rank 0 or below, or an empty list, gives 0. With values [1, 2, 3], rank 2 reads index 1
         * and gives 2, and rank 5 clamps to index 2 and gives 3.
         */
        public double at(int rank){return rank<=0||values.isEmpty()?0:values.get(Math.min(rank,values.size())-1);}
    }
    public static final class Balance {
        /**
         * Keys missing from balance.json keep these defaults because Gson builds the object
         * through its no-argument constructor.
         */
        public int abilityCooldownSeconds=60, breathAir=100, fibreLogCost=2, fibreYield=3, maxLevel=100, medicalCooldownSeconds=60, medicalSessionSeconds=60, patientCooldownSeconds=30, pointInterval=1, pointsPerInterval=1, repairDurability=100, repairIronCost=4, repeatCooldownSeconds=300, respecCooldownHours=24, respecItemCount=3, surgeryCooldownSeconds=120, surveyRadius=6, dailyXpCap=2000;
        public double foodSaturation=1, medicalDistance=4, organChance=0.05, patientMovement=1.5, saplingChance=0.1, surgeryHealing=0.5, xpBase=100, xpGrowth=1.1;
        public double[] quickHealing={0.25, 0.35, 0.5};
        public List<String> medicalSupplies=List.of("minecraft:paper", "minecraft:white_wool");
        public String respecItem="minecraft:diamond", surgerySupply="minecraft:red_shulker_box";
        public boolean medicalSupplyRequired=true;
        /** XP per activity source. */
        public Map<String,Integer> sourceXp=new LinkedHashMap<>(Map.of("combat",10,"boss",100,"farming",2,"forestry",2,"mining",3,"crafting",1,"fishing",5,"discovery",20,"medical",15));
    }

    /** Reads config/caltevel_skills/trees.json (upgraded by DefaultMigration) and balance.json; throws, keeping current, when a check fails. */
    static void load() throws Exception {
        // The directory is created before any file check, so the copy and the write below have a
        // place to go.
        Path dir=FMLPaths.CONFIGDIR.get().resolve("caltevel_skills"), trees=dir.resolve("trees.json"), balance=dir.resolve("balance.json"); Files.createDirectories(dir);
        if(!Files.exists(trees))try(InputStream in=SkillConfig.class.getResourceAsStream("/defaults/trees.json")){Files.copy(in,trees);}
        // Runs on every load, including right after the bundled copy, and before the trees file is
        // read.
        DefaultMigration.merge(trees);
        if(!Files.exists(balance))Files.writeString(balance,JSON.toJson(new Balance()));
        Balance b=JSON.fromJson(Files.readString(balance),Balance.class); Map<String,Node> nodes=new LinkedHashMap<>();
        // Nodes are keyed in file order; a second node with the same id throws before any
        // validation runs.
        for(Node n:JSON.fromJson(Files.readString(trees),Node[].class))if(nodes.put(n.id,n)!=null)throw new IllegalStateException("Duplicate node id "+n.id);
        // Validation is a separate pass, so prerequisites and exclusive entries may name nodes
        // that come later in the file.
        for(Node n:nodes.values()){
            if(n.maxRank<1||n.maxRank>20)throw new IllegalStateException("Node "+n.id+": maxRank must be 1-20");
            // A prerequisite must name a known node and ask for a rank from 1 to that node's
            // maxRank; asking for rank 3 on a node with maxRank 2 fails.
            for(var r:n.prerequisites.entrySet()){Node t=nodes.get(r.getKey());if(t==null)throw new IllegalStateException("Node "+n.id+": unknown prerequisite "+r.getKey());if(r.getValue()<1||r.getValue()>t.maxRank)throw new IllegalStateException("Node "+n.id+": prerequisite "+r.getKey()+" rank must be 1-"+t.maxRank);}
            for(String x:n.exclusive)if(!nodes.containsKey(x))throw new IllegalStateException("Node "+n.id+": unknown exclusive node "+x);
        }
        // A JSON null overrides the default array, hence the null check; three entries is the
        // minimum accepted.
        if(b.quickHealing==null||b.quickHealing.length<3)throw new IllegalStateException("balance quickHealing needs 3 entries");
        if(b.pointInterval<1)throw new IllegalStateException("balance pointInterval must be at least 1");
        // Reached only when every check above has passed.
        current=new SkillConfig(nodes,b);
    }
}
