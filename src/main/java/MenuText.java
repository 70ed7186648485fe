// static menu label strings
public final class MenuText {

    /**
     * Holds two labels, set once in the static block; final fixes the array reference, not its
     * entries.
     */
    public static final String[] soundLabels;

    static {
        String[] mainItems = new String[] {
                "开始游戏", "继续游戏", "设置", "排行榜", "帮助", "关于", "退出"
        };

        String[] pauseItems = new String[] {
                "继续游戏", "设置", "帮助", "返回主菜单", "退出游戏"
        };

        soundLabels = new String[] { "声音 开", "声音 关" };
    }
}
