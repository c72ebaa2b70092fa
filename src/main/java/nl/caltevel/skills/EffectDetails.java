/*
 * Turns a skill node's configuration into the text lines shown for it at a given rank with the
 * given balance settings. describe adds lines in a fixed order: first the node's configured
 * effects, then a hard-coded contribution table keyed by node id, then id-specific notes, then the
 * active ability, and last the item, recipe and resource unlock notes. Every figure goes through
 * number or pct, so it prints with at most two decimals and no trailing zeros. The returned list
 * is never empty, because a fallback line is added when nothing else applied.
 */
package nl.caltevel.skills;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class EffectDetails {
    /**
     * Formatting with Locale.ROOT keeps '.' as the decimal separator, which the two regexes depend
     * on. They strip trailing zeros and then a dangling dot: 1.5 gives "1.50" and then "1.5", 2.0
     * gives "2.00", "2." and then "2", and 0 gives "0.00", "0." and then "0".
     */
    private static String number(double v) {
        return String.format(Locale.ROOT,"%.2f",v).replaceAll("0+$","").replaceAll("\\.$","");
    }
    /**
     * v is a fraction, for example 0.08 * 3 = 0.24000000000000002. Times 100 that is about
     * 24.000000000000004, which number() prints as "24", so the result is "24%".
     */
    private static String pct(double v) { return number(v*100.0)+"%"; }

    /**
     * rank is compared with n.maxRank to decide whether the NEXT lines are added, so at maximum
     * rank only the CURRENT lines appear.
     */
    public static List<String> describe(SkillConfig.Node n, int rank, SkillConfig.Balance b) {
        List<String> r = new ArrayList<>();
        for (SkillConfig.Effect e : n.effects) {
            // Each known effect type has a fixed description that includes its cap text. The caps
            // are only stated; this method never clamps the values it prints.
            String d = switch (e.type) {
                case "meat_yield" -> "Extra adult livestock meat chance (combined cap 75%)";
                case "hide_yield" -> "Extra cow leather/rabbit hide chance (cap 75%)";
                case "animal_damage" -> "Melee damage against adult animals (cap 50%)";
                case "sapling_chance" -> "Additional natural-log sapling recovery chance (cap 75%)";
                case "shear_wool" -> "Extra wool per sheep; 3 base, combined total capped at 10";
                case "animal_heal" -> "Sneak-feed injured livestock: healing per food; cap 8 HP, 10s per-animal cooldown";
                case "livestock_health" -> "Newborn vanilla livestock maximum-health bonus (cap 50%)";
                case "fishing_yield" -> "Extra fish chance (cap 50%)";
                case "xp_bonus" -> "Activity XP bonus (cap 100%; daily cap still applies)";
                case "medical_save" -> "Treatment supply preservation chance (cap 40%; must possess supply)";
                case "medical_cooldown" -> "Treatment cooldown reduction (combined cap 60%)";
                case "medical_healing" -> "Treatment healing multiplier bonus (effect cap 60%)";
                case "repair_discount" -> "Field repair iron discount (cap 75%; minimum one iron)";
                case "repair_bonus" -> "Field repair durability bonus (cap 200%)";
                case "ore_yield" -> "Extra ore drop chance (combined cap 75%)";
                case "crop_yield" -> "Extra mature produce chance (combined cap 60%)";
                case "timber_yield" -> "Extra natural log chance (combined cap 60%)";
                case "organ_chance" -> "Extra heart chance; requires Organ Harvesting";
                case "break_speed" -> "Block breaking speed (combined bonus cap 200%)";
                case "block_xp" -> "Ore experience bonus";
                case "damage_reduction" -> "Damage reduction (combined cap 60%)";
                case "fall_reduction" -> "Fall damage reduction (combined cap 45%)";
                case "food_saturation" -> "Additional saturation points; requires Nutrition Specialist";
                default -> null;
            };
            // An unknown type gets a single line naming the effect's label, and that effect's
            // value lines are skipped.
            if (d == null) { r.add("No implemented handler for the configured bonus: "+e.label+"."); continue; }
            // food_saturation always prints as points, whatever its configured unit. Any other
            // effect prints as a percentage only when its unit is exactly "percent"; otherwise it
            // prints as a raw number followed by the unit text.
            boolean points = e.type.equals("food_saturation") || !e.unit.equals("percent");
            String unit = e.type.equals("food_saturation") ? "points" : e.unit;
            // Values come from e.at(rank). The NEXT line uses rank + 1 and is added only below
            // n.maxRank.
            r.add(d); r.add("CURRENT: +" + (points ? number(e.at(rank))+" "+unit : pct(e.at(rank))));
            if (rank < n.maxRank) r.add("NEXT RANK: +" + (points ? number(e.at(rank+1))+" "+unit : pct(e.at(rank+1))));
            if (!e.condition.isBlank()) r.add("Only while: "+e.condition.replace('_',' '));
            // Each target id loses everything up to its first ':' and its underscores become
            // spaces, so "minecraft:iron_ore" reads "iron ore". An id with no colon stays whole,
            // because indexOf returns -1 and substring(0) is the full string.
            if (!e.targets.isEmpty()) r.add("Applies to: "+e.targets.stream().map(v -> v.substring(v.indexOf(':')+1).replace('_',' ')).collect(Collectors.joining(", ")));
        }
        // Second pass, keyed on the node id: per is an amount per rank and cap is the explanatory
        // line. An empty cap means the id has no entry, and no contribution lines are added.
        String id = n.id; double per = 0; String cap = ""; boolean points = false;
        switch (id) {
            case "farming.harvest_bonus", "farming.master_grower" -> { per = .08; cap = "Additional mature crop block-item chance; total capped at 60%"; }
            case "lumberjack.resourceful_cutting", "lumberjack.timber_mastery" -> { per = .08; cap = "Extra natural log chance; uses the higher rank of Resourceful Cutting and Timber Mastery, not their sum"; }
            // Some rates come from the balance settings instead of constants, so the figures shown
            // follow the loaded config.
            case "lumberjack.seed_keeper" -> { per = b.saplingChance; cap = "Matching sapling recovery chance on natural log break"; }
            case "butchery.meat_yield", "butchery.clean_cuts", "butchery.apex_butcher" -> { per = .12; cap = "Extra meat chance from adult cows, pigs, chickens, sheep and rabbits; total capped at 75%"; }
            case "butchery.organ_harvesting", "butchery.organ_expert" -> { per = b.organChance; cap = "Extra Butchery heart chance; requires Organ Harvesting; cooldown "+b.repeatCooldownSeconds+"s"; }
            case "survival.road_hardened", "exploration.lightfoot", "exploration.endurance", "lumberjack.rugged" -> { per = .06; cap = "Fall damage reduction; combined legacy fall bonus capped at 45%"; }
            // Only the cooking nodes set points, so only their contribution prints as saturation
            // points instead of a percentage.
            case "cooking.nutrition", "cooking.hearty_meals", "cooking.field_kitchen", "cooking.restaurateur" -> { per = b.foodSaturation; points = true; cap = "Additional saturation points after eating; requires Nutrition Specialist; cooldown "+b.abilityCooldownSeconds+"s"; }
            case "medical.fast_hands" -> { per = .06; cap = "Treatment cooldown reduction; combined cap 60%"; }
            case "medical.critical_care" -> { per = .05; cap = "Treatment healing multiplier bonus (applies to every successful treatment)"; }
            case "medical.stabilization" -> { per = .10; cap = "Treatment cooldown reduction; also +5% healing multiplier per rank"; }
            case "medical.field_surgeon" -> { per = .15; cap = "Treatment cooldown reduction; also +10% surgery healing multiplier per rank"; }
            case "medical.master_surgeon" -> { per = .10; cap = "Treatment cooldown reduction; also +15% surgery healing multiplier per rank"; }
            default -> {}
        }
        // The contribution is linear, per times rank. With per .08 at rank 3 this shows "24%", and
        // NEXT shows "32%". The cap named in the text is not applied to these figures.
        if (!cap.isEmpty()) { r.add(cap); r.add("CURRENT contribution: "+(points ? number(per*rank)+" points" : pct(per*rank))); if (rank < n.maxRank) r.add("NEXT contribution: "+(points ? number(per*(rank+1))+" points" : pct(per*(rank+1)))); }
        // Apex Butcher gets both its meat line from the table above and this extra heart-chance
        // note.
        if (id.equals("butchery.apex_butcher")) r.add("Also +"+pct(b.organChance)+" heart-drop chance per rank while Organ Harvesting is unlocked.");
        if (id.equals("survival.vehicle_diagnostics")) r.add("Sneak-interact with a CalteVel Racing vehicle to inspect component condition.");
        // quickHealing is read at indices 0, 1 and 2, one per rank, whatever rank was passed in.
        if (id.equals("medical.quick_treatment")) r.add("Successful minigame restores "+pct(b.quickHealing[0])+" / "+pct(b.quickHealing[1])+" / "+pct(b.quickHealing[2])+" of the selected body part's maximum health at ranks 1 / 2 / 3. Base cooldown: "+b.medicalCooldownSeconds+"s.");
        if (id.equals("medical.surgery")) r.add("Successful surgery minigame restores "+pct(b.surgeryHealing)+" of the selected body part's maximum health before surgeon bonuses. Base cooldown: "+b.surgeryCooldownSeconds+"s.");
        if (id.equals("medical.diagnosis")) r.add("Sneak + right-click another player to inspect First Aid body parts; range "+number(b.medicalDistance)+" blocks; line of sight required.");
        if (id.equals("medical.veterinary")) r.add("Diagnose infected animals with sneak + right-click. Successful veterinary minigame consumes a Zedvirus Cure and removes the Farmer infection tags.");
        if (!n.ability.isBlank()) {
            // A node-level cooldown above zero overrides the shared balance cooldown; a value of
            // zero or below falls back to the balance cooldown.
            int cooldown = n.abilityCooldown > 0 ? n.abilityCooldown : b.abilityCooldownSeconds;
            r.add("Active ability cooldown: "+cooldown+"s.");
            r.add("HOW TO USE: F9 > select this perk > ACTIVATE. Unlock the perk first.");
            switch (n.ability) {
                case "vein_miner" -> r.add("For "+n.abilityDuration+"s, break ore with a pickaxe to mine up to 12 connected matching ore blocks. Normal durability, tool tiers, unlocks and protection apply.");
                case "excavate" -> r.add("For "+n.abilityDuration+"s, break a block with a pickaxe to mine a 3x3 face. Normal drops, durability, tool tiers and protection apply. No containers or unbreakable blocks.");
                case "fell_tree" -> r.add("For "+n.abilityDuration+"s, axe a natural trunk to fell up to 32 connected matching logs. Requires leaves. Placed logs are excluded; protection and durability apply.");
                // The radius is the node's abilityRadius when positive, otherwise the balance
                // surveyRadius. The target suffix is added only when abilityTarget is not blank.
                case "ore_survey", "tree_survey", "cache_survey" -> r.add("One-time loaded-block survey; radius "+(n.abilityRadius>0?n.abilityRadius:b.surveyRadius)+" blocks at rank 1; up to 5 results. Surveys share a cooldown."+(n.abilityTarget.isBlank()?"":" Target: "+n.abilityTarget));
                case "potion" -> r.add(n.abilityTarget.replace('_',' ')+" I for "+n.abilityDuration+" seconds.");
                case "empower" -> r.add("Enables the active-only bonus above for "+n.abilityDuration+" seconds.");
                case "night_vision", "fire_resistance" -> r.add(n.ability.replace('_',' ')+" I for "+n.abilityDuration+" seconds.");
                case "breath_control" -> r.add("While underwater: restore "+b.breathAir+" air units per rank, up to maximum air.");
                case "bark_fibre" -> r.add("Convert "+b.fibreLogCost+" held logs into "+b.fibreYield+" string.");
                // The cost formula is printed literally. With repairIronCost 4 it reads "max(1, 4
                // - rank + 1)", which means 4 iron at rank 1 and 2 iron at rank 3.
                case "field_repair" -> r.add("Repair "+b.repairDurability+" durability per rank. Iron cost: max(1, "+b.repairIronCost+" - rank + 1). Hold a damaged durability item.");
                case "trail_marker" -> r.add("Record this location and display the previous marker in the same dimension.");
                // An ability name not listed here still gets the cooldown and HOW TO USE lines
                // above, plus this placeholder.
                default -> r.add("No implemented active ability handler.");
            }
        }
        if (!n.items.isEmpty()) r.add("Unlocks crafting of the listed items; does not award the items.");
        if (!n.recipes.isEmpty()) r.add("Unlocks the listed production recipes; ingredients are still required.");
        if (!n.resources.isEmpty()) r.add("Permits extraction of the listed blocks; available immediately after purchasing this perk.");
        // Reached only when no effect, id table entry, id note, ability or unlock list contributed
        // a line.
        if (r.isEmpty()) r.add("This node has no implemented standalone buff, item unlock or active ability. It may be a prerequisite for later nodes; no numerical bonus can be claimed.");
        return r;
    }
    /**
     * Static-only class; it cannot be instantiated.
     */
    private EffectDetails() {}
}
