// Stand-in of the optional mod First Aid, not its real code: just enough for the mod to run here.
package ichttt.mods.firstaid.api.enums;

public enum EnumPlayerPart { HEAD, BODY, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG, LEFT_FOOT, RIGHT_FOOT }
