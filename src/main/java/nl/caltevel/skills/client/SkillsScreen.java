/*
 * Draws a skills interface on a fixed 900 by 500 virtual canvas that is scaled and centred to fit
 * the window, reading skill nodes from SkillsClient.nodes and progress from SkillsClient.profile.
 * Each render pass recomputes the scale and offset, empties the hit list, and draws the current
 * page. Every clickable area adds a Hit rectangle in virtual coordinates as it is drawn, and the
 * mouse handlers map window coordinates back through the same scale and offset to find it. The
 * page, tree, selected and confirm strings plus the scroll, pan and zoom fields carry state
 * between frames. Learning a rank and resetting a tree both pass through a confirmation dialog
 * before Network.request is called.
 */
package nl.caltevel.skills.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.skills.Network;
import nl.caltevel.skills.Progression;
import nl.caltevel.skills.SkillConfig.Node;

public final class SkillsScreen extends Screen {
    /**
     * W and H give the virtual canvas size that all layout coordinates assume, and the remaining
     * constants are ARGB colours.
     */
    static final int W = 900, H = 500, INK = 0xff08121c, PANEL = 0xf010202d, EDGE = 0xff486276, WHITE = 0xffe3f1ff, MUTED = 0xff9db3c5, GOLD = 0xffffb842, BLUE = 0xff35c6ff;
    /**
     * page is one of classes, overview, stats, guide or tree, and any other value falls through to
     * the class grid. An empty confirm means no dialog; "reset" opens the reset dialog, and any
     * other value is the id of the node being bought.
     */
    private String page = "classes", tree = "", selected = "", confirm = "";
    /**
     * scroll counts list entries or cards, not pixels. detailScroll and detailLimit are virtual
     * pixels of the detail panel. panX and panY are virtual-pixel offsets of the tree origin,
     * applied before zoom scales the tree.
     */
    private double scroll, detailScroll, detailLimit, panX, panY, zoom = 0.85;
    private boolean dragging, searching;
    private String query = "";
    /**
     * scale, ox and oy are written on every render and read later by the mouse handlers to undo
     * the canvas transform.
     */
    private float scale;
    private int ox, oy;
    /**
     * Rebuilt every frame in drawing order, so later entries lie on top and clicks search it from
     * the end.
     */
    private final List<Hit> hits = new ArrayList<>();

    /**
     * A clickable rectangle in virtual canvas coordinates, together with the action it runs.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {}
    public SkillsScreen() { super(Component.m_237113_("CalteVel Classes & Skills")); }
    public void refresh() { confirm = ""; }
    /**
     * Sets the view directly without resetting scroll, search or confirmation state, unlike go.
     */
    void preview(String page, String tree, String selected) { this.page = page; this.tree = tree; this.selected = selected; }

    /**
     * Lists each tree that has at least one node whose tree, name and description, joined by
     * spaces, contain the query case-insensitively. A tree appears once, in the order its first
     * matching node is met, and a blank query keeps every tree.
     */
    private List<String> trees() {
        return SkillsClient.nodes.values().stream().filter(n ->
                query.isBlank() || (n.tree + " " + n.name + " " + n.description)
                        .toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))
        ).map(n -> n.tree).distinct().toList();
    }
    private List<Node> nodes() { return SkillsClient.nodes.values().stream().filter(n -> n.tree.equals(tree)).toList(); }
    /**
     * Two trees get fixed display names, an empty id shows as Classes, and any other id has its
     * first letter upper-cased, so "mining" becomes "Mining".
     */
    private String name(String t) { return switch (t) { case "lumberjack" -> "Lumber"; case "medical" -> "Medic"; default -> t.isEmpty() ? "Classes" : Character.toUpperCase(t.charAt(0)) + t.substring(1); }; }
    private String about(String t) { return switch (t) {
        case "mining" -> "Master the underground. Extract ores, mine faster and activate powerful mining techniques.";
        case "lumberjack" -> "Master the forest. Gather timber, improve yields and unlock active woodcutting techniques.";
        case "farming" -> "Grow crops and raise livestock. Improve harvests, animal products and agricultural equipment.";
        case "engineering" -> "Build your industry. Unlock machinery, processing and automation.";
        case "medical" -> "Treat wounded survivors. Unlock medical supplies, diagnosis, treatment and surgery.";
        case "gunsmithing" -> "Build your arsenal. Learn weapons, ammunition and attachment recipes.";
        case "toolsmithing" -> "Forge better tools. Unlock casting, crafting and advanced tool improvements.";
        case "butchery" -> "Make every hunt count. Process meat, leather and useful animal materials.";
        case "survival" -> "Thrive in the wasteland. Learn cooking, exploration, transport and survival techniques.";
        default -> "Explore this class and learn its specialized skills."; }; }
    /**
     * Trees without a case here, survival included, fall back to the compass icon.
     */
    private String icon(String t) { return switch (t) { case "mining" -> "minecraft:diamond_pickaxe"; case "lumberjack" -> "minecraft:iron_axe"; case "farming" -> "minecraft:wheat"; case "engineering" -> "minecraft:anvil"; case "medical" -> "minecraft:enchanted_golden_apple"; case "gunsmithing" -> "minecraft:crossbow"; case "toolsmithing" -> "minecraft:iron_sword"; case "butchery" -> "minecraft:iron_axe"; default -> "minecraft:compass"; }; }
    /**
     * Trees without a case here take the same gold as the GOLD constant.
     */
    private int accent(String t) { return switch (t) { case "lumberjack", "farming" -> 0xff80c653; case "medical", "butchery" -> 0xfff06b63; case "engineering", "toolsmithing" -> 0xff35c6ff; default -> 0xffffb842; }; }
    /**
     * Adds up the points recorded as paid for each node of the tree, counting 0 for nodes with no
     * entry.
     */
    private int spent(String t) { return SkillsClient.nodes.values().stream().filter(n -> n.tree.equals(t)).mapToInt(n -> SkillsClient.profile.paid.getOrDefault(n.id, 0)).sum(); }
    private int learned(String t) { return (int) SkillsClient.nodes.values().stream().filter(n -> n.tree.equals(t) && SkillsClient.profile.rank(n.id) > 0).count(); }
    private int count(String t) { return (int) SkillsClient.nodes.values().stream().filter(n -> n.tree.equals(t)).count(); }
    /**
     * The fraction of all possible ranks in the tree that are learned. For three nodes of max rank
     * 5 with 6 ranks learned it gives 6 / 15 = 0.4. A tree whose max ranks sum to 0 reports 0
     * instead of dividing.
     */
    private double completion(String t) { int max = SkillsClient.nodes.values().stream().filter(n -> n.tree.equals(t)).mapToInt(n -> n.maxRank).sum(); int ranks = SkillsClient.nodes.values().stream().filter(n -> n.tree.equals(t)).mapToInt(n -> SkillsClient.profile.rank(n.id)).sum(); return max == 0 ? 0 : (double) ranks / max; }

    private void text(GuiGraphics g, String s, int x, int y, int c) { g.m_280056_(this.f_96547_, s, x, y, c, false); }
    /**
     * Returns the y just below the wrapped text, at 10 pixels per line plus 6. Three lines drawn
     * at y=100 return 136, and callers chain these values to stack blocks.
     */
    private int wrap(GuiGraphics g, String s, int x, int y, int w, int c) { g.m_280554_(this.f_96547_, Component.m_237113_(s), x, y, w, c); return y + this.f_96547_.m_92923_(Component.m_237113_(s), w).size() * 10 + 6; }
    /**
     * An outer fill in the edge colour, the PANEL fill inset by 1 pixel inside it, and a thin
     * highlight strip near the top.
     */
    static void panel(GuiGraphics g, int x, int y, int w, int h, int edge) { g.m_280509_(x,y,x+w,y+h,edge); g.m_280509_(x+1,y+1,x+w-1,y+h-1,PANEL); g.m_280509_(x+3,y+3,x+w-3,y+4,0x334a7893); }
    /**
     * value is clamped to 0..1 before sizing the fill. A 208-wide bar at 0.4 fills (208 - 4) * 0.4
     * = 81 pixels.
     */
    private void bar(GuiGraphics g, int x, int y, int w, double value, int color) { panel(g,x,y,w,8,EDGE); g.m_280509_(x+2,y+2,x+2+(int)((w-4)*Math.max(0,Math.min(1,value))),y+6,color); }
    /**
     * A button exists for clicks only in the frame it was drawn in, because the Hit is added while
     * drawing. The gradient keeps the colour's RGB and forces alpha 0x65.
     */
    private void button(GuiGraphics g, int x, int y, int w, int h, String label, int c, Runnable action) { panel(g,x,y,w,h,c); g.m_280024_(x+2,y+2,x+w-2,y+h-2,(c&0xffffff)|0x65000000,0x102030); g.m_280137_(this.f_96547_,label,x+w/2,y+(h-8)/2,WHITE); hits.add(new Hit(x,y,w,h,action)); }
    /**
     * Translates before scaling so that x and y stay in unscaled coordinates while the icon grows
     * around its top-left corner.
     */
    private void item(GuiGraphics g, String id, int x, int y, float s) { g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x,y,0); g.m_280168_().m_85841_(s,s,1); g.m_280480_(RecipeIcons.stack(id, ""), 0, 0); g.m_280168_().m_85849_(); }
    private void nodeItem(GuiGraphics g, Node n, int x, int y, float s) { g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x,y,0); g.m_280168_().m_85841_(s,s,1); g.m_280480_(RecipeIcons.stack(n.icon, n.iconTag), 0, 0); g.m_280168_().m_85849_(); }
    /**
     * Paints a skyline that is fixed for each tree: nine buildings of height 12 + floorMod(hash +
     * i * 37, max(13, h - 10)). floorMod keeps negative hashes in range, and the accent-coloured
     * windows repeat every 13 pixels. Some trees add their own decorations, and a closing gradient
     * darkens the lower half.
     */
    private void scene(GuiGraphics g,int x,int y,int w,int h,String t){ int c=accent(t); g.m_280024_(x,y,x+w,y+h,0xff152c40,0xff060d16); for(int i=0;i<9;i++){int bx=x+i*w/9;int bh=12+Math.floorMod(t.hashCode()+i*37,Math.max(13,h-10));g.m_280509_(bx,y+h-bh,bx+w/12,y+h,0xff0a1521);for(int wy=y+h-bh+7;wy<y+h-5;wy+=13)g.m_280509_(bx+4,wy,bx+7,wy+3,(c&0xffffff)|0x99000000);} if(t.equals("lumberjack")||t.equals("farming")){for(int i=0;i<6;i++){int bx=x+10+i*w/6;g.m_280509_(bx,y+h/3,bx+4,y+h,0xff725037);int r=Math.max(5,h/4);g.m_280509_(bx-r,y+h/4,bx+r,y+h/2,0xff345837);g.m_280509_(bx-r/2,y+h/6,bx+r/2,y+h/3,0xff537947);}} else if(t.equals("mining")){for(int i=0;i<6;i++){int bx=x+7+i*w/6;g.m_280509_(bx,y+6,bx+9,y+h,0xff58402e);g.m_280509_(bx,y+6,Math.min(x+w,bx+w/6),y+11,0xff725338);g.m_280509_(bx+11,y+18,bx+16,y+25,0xffffb842);g.m_280509_(bx+21,y+h-14,bx+29,y+h-8,0xff6fb3cb);}} else if(t.equals("medical")){int cx=x+w*3/4,cy=y+h/3;g.m_280509_(cx-5,cy-12,cx+5,cy+20,0xffbe4c47);g.m_280509_(cx-16,cy-1,cx+16,cy+9,0xffbe4c47);} g.m_280024_(x,y+h/2,x+w,y+h,0,0xef07111a);}

    /**
     * scale is the smaller of the two fit ratios after a 12-pixel margin. A 1280x720 window gives
     * min(1268/900, 708/500) = 1.409, so ox = 5 and oy = 7. Hits are cleared before anything is
     * drawn, and all drawing after the transform uses virtual coordinates.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float partial){ scale=Math.min((this.f_96543_-12)/(float)W,(this.f_96544_-12)/(float)H); ox=(int)((this.f_96543_-W*scale)/2); oy=(int)((this.f_96544_-H*scale)/2); hits.clear(); g.m_280509_(0,0,this.f_96543_,this.f_96544_,0xa0060a10); g.m_280168_().m_85836_(); g.m_280168_().m_252880_(ox,oy,0); g.m_280168_().m_85841_(scale,scale,1); panel(g,0,0,W,H,EDGE); scene(g,2,2,W-4,62,tree);
        // The classes page shows the point rate and adds "s" unless the interval is 1. The tree
        // page has its own layout, and every other page gets the left navigation column.
        text(g,"CALTEVEL  /  CLASSES & SKILLS",20,17,WHITE); text(g,page.equals("classes")?"Master your skills.  "+SkillsClient.pointsPerInterval+" SP every "+SkillsClient.pointInterval+" level"+(SkillsClient.pointInterval==1?"":"s"):name(tree).toUpperCase(Locale.ROOT)+"  /  "+page.toUpperCase(Locale.ROOT),20,35,MUTED); text(g,"LEVEL "+SkillsClient.profile.level,628,18,WHITE); text(g,SkillsClient.profile.points+" SKILL POINTS",713,18,BLUE); button(g,857,12,29,28,"X",EDGE,this::m_7379_); if(page.equals("tree"))drawTree(g); else {navigation(g); switch(page){case "overview"->overview(g);case "stats"->statistics(g);case "guide"->guide(g);default->classes(g);}}
        // The dialog is drawn last so it covers the page, and it clears the page's hits so only
        // its own buttons respond.
        if(!confirm.isEmpty())confirmation(g); g.m_280168_().m_85849_(); }

    /**
     * The search button only switches typing mode on, and typed text is cut to fit 114 pixels.
     */
    private void navigation(GuiGraphics g){ button(g,15,79,130,30,"Classes",page.equals("classes")?GOLD:EDGE,()->go("classes")); button(g,15,117,130,30,"Your Progress",page.equals("stats")?GOLD:EDGE,()->go("stats")); button(g,15,155,130,30,"Guide",page.equals("guide")?GOLD:EDGE,()->go("guide")); button(g,15,193,130,20,query.isEmpty()?"Search...":f_96547_.m_92834_(query,114),searching?BLUE:EDGE,()->searching=true); wrap(g,"Every class is open. Spend your shared skill points in any tree.",24,219,112,MUTED); text(g,"Available points",24,291,MUTED); text(g,"+ "+SkillsClient.profile.points+" SP",24,311,BLUE); wrap(g,"Gold: learned\nBlue: available\nGrey: locked",24,355,110,MUTED); }
    /**
     * Switching pages ends search mode, resets both scroll positions and dismisses any dialog.
     */
    private void go(String p){ searching=false; page=p; detailScroll=0; scroll=0; confirm=""; }

    /**
     * Experience shown is progress within the current level, with the span kept at least 1 and
     * progress at least 0. Up to nine cards from the scroll offset fill a grid three wide; the
     * card at offset 4 sits at column 1, row 1, which is x = 405, y = 254. Clicking a card selects
     * the tree and opens its overview.
     */
    private void classes(GuiGraphics g){ panel(g,161,76,722,58,EDGE); String player=f_96541_.f_91074_==null?"Survivor":f_96541_.f_91074_.m_36316_().getName(); text(g,player+"  /  CHARACTER LEVEL "+SkillsClient.profile.level,177,87,WHITE); long total=Math.max(1,SkillsClient.nextXp-SkillsClient.levelXp), cur=Math.max(0,SkillsClient.profile.xp-SkillsClient.levelXp); bar(g,177,111,442,(double)cur/total,GOLD); text(g,cur+" / "+total+" XP",635,108,MUTED); List<String>ts=trees(); int offset=(int)scroll; for(int i=offset;i<Math.min(ts.size(),offset+9);i++){ String t=ts.get(i); int k=i-offset,x=161+k%3*244,y=146+k/3*108; panel(g,x,y,234,99,accent(t)); scene(g,x+2,y+2,230,54,t); item(g,icon(t),x+11,y+11,2); text(g,name(t),x+55,y+19,WHITE); text(g,learned(t)+" / "+count(t)+" perks",x+55,y+34,MUTED); text(g,spent(t)+" POINTS INVESTED",x+12,y+63,accent(t)); bar(g,x+12,y+82,208,completion(t),accent(t)); hits.add(new Hit(x,y,234,99,()->{tree=t;go("overview");})); } text(g,"Select a class to view its purpose, learned bonuses and skill tree.",163,482,MUTED); if(ts.size()>9)text(g,"SCROLL FOR MORE",740,482,BLUE); }

    /**
     * Learned bonuses start at the scroll index and show at most 10. Opening the tree resets pan
     * but keeps the current zoom.
     */
    private void overview(GuiGraphics g){ scene(g,162,76,720,105,tree); item(g,icon(tree),182,94,3); text(g,name(tree).toUpperCase(Locale.ROOT),247,95,WHITE); wrap(g,about(tree),247,116,598,MUTED); int[]values={spent(tree),count(tree),learned(tree)}; String[]labels={"POINTS SPENT","TOTAL PERKS","UNLOCKED"}; for(int i=0;i<3;i++){panel(g,162+i*244,187,232,49,EDGE); text(g,labels[i],174+i*244,197,MUTED); text(g,values[i]+"",174+i*244,214,accent(tree));} panel(g,162,247,720,181,EDGE); text(g,"YOUR LEARNED BONUSES",177,261,BLUE); int y=281,shown=0;List<String>effects=new ArrayList<>();for(Node n:nodes())if(SkillsClient.profile.rank(n.id)>0)effects.add(n.name+"  (rank "+SkillsClient.profile.rank(n.id)+" / "+n.maxRank+")"); if(effects.isEmpty())wrap(g,"No perks learned here yet. Open the skill tree to inspect exact effects, requirements and costs before spending points.",177,287,666,MUTED);else for(int i=(int)scroll;i<effects.size()&&shown<10;i++,shown++){text(g,f_96547_.m_92834_(effects.get(i),666),177,y,WHITE);y+=13;} text(g,"Character level is shared. Class progress measures learned ranks.",177,413,MUTED); button(g,162,443,720,38,"OPEN SKILL TREE  >",GOLD,()->{go("tree");panY=0;panX=0;}); }
    /**
     * Each tree gets a 34-pixel row every 38 pixels, with at most nine rows starting at the scroll
     * offset.
     */
    private void statistics(GuiGraphics g){ text(g,"YOUR PROGRESS ACROSS ALL CLASSES",164,82,WHITE); text(g,"Lifetime earned: "+SkillsClient.profile.earnedPoints+" SP     Spent: "+SkillsClient.profile.spentPoints+" SP     Available: "+SkillsClient.profile.points+" SP",164,105,BLUE); int y=135; List<String>ts=trees(); for(int i=(int)scroll;i<Math.min(ts.size(),(int)scroll+9);i++){String t=ts.get(i); panel(g,162,y,720,34,EDGE); item(g,icon(t),173,y+8,1); text(g,name(t),203,y+12,WHITE); bar(g,377,y+13,280,completion(t),accent(t)); text(g,learned(t)+" / "+count(t)+" perks  >",690,y+12,MUTED); hits.add(new Hit(162,y,720,34,()->{tree=t;go("overview");})); y+=38; } }
    private void guide(GuiGraphics g){ text(g,"HOW YOUR SKILLS WORK",170,88,WHITE); int y=118; String[]paragraphs={"EARN XP: Perform survival activities. Your character level and skill-point pool are shared across every class. Server settings control XP and points per level interval.","SPEND POINTS: Open a class, inspect a node, then confirm the purchase. Higher ranks may cost additional points. Requirements show the exact character level and prerequisite perks.","PASSIVE SKILLS: Learned effects apply automatically when their listed conditions match. Unlocks permit specific items, recipes or resource extraction.","ACTIVE SKILLS: Learn the perk, select it and press ACTIVATE. Follow its tool, duration and cooldown instructions. The server validates every activation.","TREE NAVIGATION: Scroll over the tree to zoom. Drag empty space to pan. Tier buttons focus a column. Scroll the detail panel to see all effects and recipe unlocks.","RESET: Only the selected tree is reset, using the server's configured cost, cooldown and refund rules. Mastered knowledge stays permanent. Your other classes remain intact."}; for(String p:paragraphs){y=wrap(g,p,170,y,689,MUTED)+9;} }

    /**
     * Places only tiers 1 to 5, one column per tier at x = 20 + (tier - 1) * 145, with rows 95
     * pixels apart. A node's own x and y decide only its order within the column, with the id
     * breaking ties, so the third node of tier 2 lands at (165, 205).
     */
    private Map<String,int[]>positions(){ Map<String,int[]>p=new LinkedHashMap<>(); for(int tier=1;tier<=5;tier++){int ti=tier; List<Node>list=nodes().stream().filter(n->n.tier==ti).sorted(Comparator.comparingInt((Node n)->n.y).thenComparingInt(n->n.x).thenComparing(n->n.id)).toList(); for(int i=0;i<list.size();i++)p.put(list.get(i).id,new int[]{20+(tier-1)*145,15+i*95});} return p; }
    /**
     * Converts a virtual rectangle into window pixels using the same scale and offset as the
     * render.
     */
    private void clip(GuiGraphics g,int x,int y,int w,int h){ g.m_280588_(ox+(int)(x*scale),oy+(int)(y*scale),ox+(int)((x+w)*scale),oy+(int)((y+h)*scale));}
    /**
     * Gold means at least one rank is learned, blue means Progression.denial returns no reason,
     * and anything else is grey.
     */
    private int status(Node n){return SkillsClient.profile.rank(n.id)>0?GOLD:(Progression.denial(SkillsClient.profile,n,SkillsClient.nodes)==null?BLUE:EDGE);}
    /**
     * A tier button pans so that its column starts at the left edge: tier 3 at zoom 0.85 sets panX
     * to -(2 * 145 * 0.85) = -246.5. Connectors run from the centre (x + 40, y + 29) of a
     * prerequisite, across to the midpoint, vertically, then into the node, and the +1 keeps each
     * segment at least one pixel wide. Prerequisites with no position are skipped, and a connector
     * turns gold once the prerequisite has any rank.
     */
    private void drawTree(GuiGraphics g){ button(g,15,75,90,25,"< Overview",EDGE,()->go("overview")); for(int t=1;t<=5;t++){int tier=t; button(g,113+(t-1)*104,75,98,25,"TIER "+t,EDGE,()->{panX=-(tier-1)*145*zoom;panY=0;});} panel(g,15,110,617,353,EDGE); scene(g,17,112,613,349,tree); Map<String,int[]>pos=positions(); clip(g,17,112,613,349); g.m_280168_().m_85836_(); g.m_280168_().m_85837_(17+panX,112+panY,0); g.m_280168_().m_85841_((float)zoom,(float)zoom,1); for(Node n:nodes()){int[]b=pos.get(n.id); for(String pre:n.prerequisites.keySet()){int[]a=pos.get(pre); if(a==null)continue; int c=SkillsClient.profile.rank(pre)>0?GOLD:EDGE,x1=a[0]+40,y1=a[1]+29,x2=b[0]+40,y2=b[1]+29,mid=(x1+x2)/2; g.m_280509_(Math.min(x1,mid),y1,Math.max(x1,mid)+1,y1+1,c); g.m_280509_(mid,Math.min(y1,y2),mid+1,Math.max(y1,y2)+1,c); g.m_280509_(Math.min(mid,x2),y2,Math.max(mid,x2)+1,y2+1,c);}} for(Node n:nodes()){int[]p=pos.get(n.id); int c=selected.equals(n.id)?WHITE:status(n); panel(g,p[0],p[1],81,58,c); g.m_280024_(p[0]+2,p[1]+2,p[0]+79,p[1]+56,(c&0xffffff)|0x33000000,0x102030); nodeItem(g,n,p[0]+25,p[1]+5,2); text(g,SkillsClient.profile.rank(n.id)+" / "+n.maxRank,p[0]+26,p[1]+43,c); text(g,f_96547_.m_92834_(n.name,125),p[0]-12,p[1]+64,WHITE); if(SkillsClient.profile.rank(n.id)==0&&Progression.denial(SkillsClient.profile,n,SkillsClient.nodes)!=null)text(g,"LOCKED",p[0]+20,p[1]+76,MUTED);} g.m_280168_().m_85849_(); g.m_280618_(); text(g,"Gold: learned   Blue: available   Grey: locked",20,471,MUTED); text(g,"Wheel: zoom "+Math.round(zoom*100)+"% / drag: pan",20,485,MUTED); button(g,484,470,148,22,"RESET THIS TREE",0xffb94848,()->confirm="reset"); detail(g);}
    /**
     * Content is offset upward by detailScroll. detailLimit records how far it runs past y = 391,
     * so content ending at 500 with no scroll allows 109 pixels of scroll. why is computed once
     * per frame and captured by the learn button, which only opens the dialog. Activation sends
     * its request and closes the screen only when a rank is learned.
     */
    private void detail(GuiGraphics g){ panel(g,645,75,240,388,EDGE); Node n=SkillsClient.nodes.get(selected); if(n==null){wrap(g,"SELECT A SKILL",659,96,210,BLUE);wrap(g,"Inspect its effects, prerequisites and cost before you spend points. All classes remain available.",659,126,210,MUTED);return;} clip(g,650,81,230,316); int y=89-(int)detailScroll; nodeItem(g,n,659,y,2); y=wrap(g,n.name,701,y+3,172,WHITE)+16; y=wrap(g,"Tier "+n.tier+" / "+(n.ability.isBlank()?"Passive / unlock":"Active skill"),659,y,210,BLUE); y=wrap(g,"RANK "+SkillsClient.profile.rank(n.id)+" / "+n.maxRank,659,y,210,GOLD); y=wrap(g,n.description,659,y,210,WHITE); y=wrap(g,"EFFECTS & NEXT RANK",659,y+8,210,BLUE); if(n.displayEffects!=null)for(String s:n.displayEffects)y=wrap(g,s,659,y,210,MUTED); y=wrap(g,"REQUIREMENTS",659,y+8,210,BLUE); y=wrap(g,"Character level "+n.level+" / Cost "+n.cost+" SP",659,y,210,SkillsClient.profile.level>=n.level?GOLD:MUTED); for(Map.Entry<String,Integer>r:n.prerequisites.entrySet()){Node pre=SkillsClient.nodes.get(r.getKey()); y=wrap(g,(SkillsClient.profile.rank(r.getKey())>=r.getValue()?"[OK] ":"[ ] ")+(pre==null?r.getKey():pre.name)+" rank "+r.getValue(),659,y,210,MUTED);} String why=Progression.denial(SkillsClient.profile,n,SkillsClient.nodes); y=wrap(g,why==null?"READY TO LEARN":why,659,y,210,why==null?BLUE:GOLD); for(String id:n.items){g.m_280480_(RecipeIcons.stack(id, ""),659,y);y=wrap(g,RecipeIcons.stack(id, "").m_41786_().getString(),681,y+3,184,WHITE)+8;} for(String id:n.recipes){RecipeIcons.Preview r=RecipeIcons.get(id);y=wrap(g,r==null?id:r.name,659,y,210,MUTED);} detailLimit=Math.max(0,y+detailScroll-391); g.m_280618_(); barVertical(g,879,85,306,detailScroll,detailLimit); if(!n.ability.isBlank())button(g,656,402,218,23,"ACTIVATE",SkillsClient.profile.rank(n.id)>0?BLUE:EDGE,()->{if(SkillsClient.profile.rank(n.id)>0){Network.request("ability",n.id,0,0L);m_7379_();}}); button(g,656,432,218,23,why==null?"LEARN / UPGRADE  -  "+n.cost+" SP":"REQUIREMENTS NOT MET",why==null?GOLD:EDGE,()->{if(why==null)confirm=n.id;}); text(g,"Scroll this panel for full details",650,477,MUTED); }
    /**
     * The thumb shrinks as the scroll range grows, but never below 18 pixels. With h = 306 and max
     * = 109 it is 306 * 306 / 415 = 225 pixels, and it moves over the remaining 81 pixels in
     * proportion to value / max.
     */
    private void barVertical(GuiGraphics g,int x,int y,int h,double value,double max){g.m_280509_(x,y,x+3,y+h,EDGE);int thumb=max<=0?h:Math.max(18,(int)(h*h/(h+max)));int off=max<=0?0:(int)((h-thumb)*value/max);g.m_280509_(x,y+off,x+3,y+off+thumb,BLUE);}
    /**
     * If the node being bought is no longer in SkillsClient.nodes, the dialog closes itself.
     * Confirm copies the id before clearing the field, then sends respec with the current tree or
     * unlock with the node id.
     */
    private void confirmation(GuiGraphics g){ hits.clear(); g.m_280509_(0,0,W,H,0xd0060d16); panel(g,250,122,400,259,GOLD); text(g,confirm.equals("reset")?"RESET THIS CLASS?":"UNLOCK SKILL?",272,143,WHITE); if(confirm.equals("reset")){wrap(g,"Only this class is affected. The server checks refund rules, permanent mastery and cooldowns.",272,177,354,MUTED); wrap(g,SkillsClient.respecCost,272,229,354,GOLD);} else{Node n=SkillsClient.nodes.get(confirm); if(n==null){confirm="";return;}nodeItem(g,n,272,176,3); wrap(g,n.name,333,180,290,WHITE); wrap(g,"Rank "+SkillsClient.profile.rank(n.id)+" -> "+(SkillsClient.profile.rank(n.id)+1)+" / Cost: "+n.cost+" skill points",333,207,290,BLUE); wrap(g,n.description,272,246,354,MUTED);} button(g,272,331,169,30,"CONFIRM",0xff56ce83,()->{String id=confirm;confirm="";Network.request(id.equals("reset")?"respec":"unlock",id.equals("reset")?tree:id,0,0L);}); button(g,459,331,169,30,"CANCEL",0xffc45050,()->confirm="");} 
    /**
     * Only button 0 is handled. Hits are tested from last to first so the topmost wins, and while
     * a dialog is open, clicks outside its buttons are swallowed. Inside the tree viewport the
     * point is inverse-transformed into tree space. The 82-pixel hit height covers the 58-pixel
     * box plus the space below it, and a click that hits no node starts a drag.
     */
    @Override public boolean m_6375_(double x,double y,int b){ if(b!=0)return false; double mx=(x-ox)/scale,my=(y-oy)/scale; for(int i=hits.size()-1;i>=0;i--){Hit h=hits.get(i); if(mx>=h.x&&mx<h.x+h.w&&my>=h.y&&my<h.y+h.h){h.action.run(); return true;}} if(!confirm.isEmpty())return true; if(page.equals("tree")&&mx>=17&&mx<630&&my>=112&&my<461){double nx=(mx-17-panX)/zoom,ny=(my-112-panY)/zoom; for(Map.Entry<String,int[]>e:positions().entrySet()){int[]p=e.getValue(); if(nx>=p[0]&&nx<p[0]+81&&ny>=p[1]&&ny<p[1]+82){selected=e.getKey();detailScroll=0;return true;}} dragging=true; return true;} return false; }
    /**
     * Keeps at least 70 zoomed pixels of the tree in view. 725 is five columns of 145, so at zoom
     * 1 panX stays between -655 and 0, and the vertical limit uses the lowest row position plus
     * one row of 95.
     */
    private void clamp(){int rows=positions().values().stream().mapToInt(p->p[1]).max().orElse(0);panX=Math.max(-725*zoom+70,Math.min(0,panX));panY=Math.max(-(rows+95)*zoom+70,Math.min(0,panY));}
    /**
     * Drag deltas arrive in window pixels and are divided by scale to become virtual pixels.
     */
    @Override public boolean m_7979_(double x,double y,int b,double dx,double dy){if(dragging){panX+=dx/scale;panY+=dy/scale;clamp();return true;}return false;}
    /**
     * Any release ends a drag and reports the event as handled.
     */
    @Override public boolean m_6348_(double x,double y,int b){dragging=false;return true;}
    /**
     * On the tree page, the wheel scrolls the detail panel by 26 pixels per notch right of x =
     * 645, and zooms elsewhere by 1.15 per notch between 0.35 and 1.5. Pan is adjusted so the
     * point under the cursor stays put: cursor 200 pixels into the viewport with panX 0 and zoom
     * 0.85 to 0.9775 gives panX = 200 - 200 * 1.15 = -30. Other pages scroll one entry per notch,
     * capped at learned - 10 on the overview and at the tree count - 9 elsewhere.
     */
    @Override public boolean m_6050_(double x,double y,double d){ if(!confirm.isEmpty())return true; double mx=(x-ox)/scale,my=(y-oy)/scale; if(page.equals("tree")){ if(mx>=645)detailScroll=Math.max(0,Math.min(detailLimit,detailScroll-d*26)); else{double old=zoom;zoom=Math.max(0.35,Math.min(1.5,zoom*Math.pow(1.15,d)));panX=mx-17-(mx-17-panX)*zoom/old;panY=my-112-(my-112-panY)*zoom/old;clamp();} } else {int max=page.equals("overview")?Math.max(0,learned(tree)-10):Math.max(0,trees().size()-9);scroll=Math.max(0,Math.min(max,scroll-d));} return true; }
    /**
     * While searching, each printable character is appended up to 48 characters, and the list
     * returns to its top.
     */
    @Override public boolean m_5534_(char c,int mods){if(searching&&!Character.isISOControl(c)&&query.length()<48){query+=c;scroll=0;return true;}return false;}
    /**
     * While searching, escape only ends the search. Otherwise escape steps back one level: dialog,
     * then tree, then pages, then close.
     */
    @Override public boolean m_7933_(int key,int scan,int mods){if(searching){if(key==GLFW.GLFW_KEY_BACKSPACE&&!query.isEmpty()){query=query.substring(0,query.length()-1);scroll=0;return true;}if(key==GLFW.GLFW_KEY_ENTER||key==GLFW.GLFW_KEY_ESCAPE){searching=false;return true;}} if(key==GLFW.GLFW_KEY_ESCAPE){if(!confirm.isEmpty())confirm="";else if(page.equals("tree"))go("overview");else if(!page.equals("classes"))go("classes");else m_7379_();return true;} return super.m_7933_(key,scan,mods);}
    @Override public boolean m_7043_(){return false;}
}
