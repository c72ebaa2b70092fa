// Stand-in of the optional mod First Aid, not its real code: just enough for the mod to run here.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One damageable part per body part (head 4, body 6, limbs 4); resyncs counts the client updates scheduled. */
public class AbstractPlayerDamageModel implements Iterable<AbstractDamageablePart> {
    private final List<AbstractDamageablePart> parts = new ArrayList<>(); public int resyncs;
    public AbstractPlayerDamageModel() { for (var p : EnumPlayerPart.values()) parts.add(new AbstractDamageablePart(p, p == EnumPlayerPart.BODY ? 6 : 4)); }
    @Override public Iterator<AbstractDamageablePart> iterator() { return parts.iterator(); }
    public void scheduleResync() { resyncs++; }
}
