package jp.co.zenrerix.hunter;

/**
 * The game's ads: the one Admgr and its GDT reward video, set up with StarsMainActivity.activity.
 */
public class Admgr {
    private static Admgr instance;
    public static GDT m_gdt;

    public static Admgr instance() {
        if (instance == null) {
            instance = new Admgr();
            m_gdt = new GDT();
            m_gdt.init(StarsMainActivity.activity);
        }
        return instance;
    }
}
