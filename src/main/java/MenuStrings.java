/**
 * Fixed Chinese labels for the main menu, pause menu and sound on/off choice.
 */
public final class MenuStrings {
    public static final String[] mainMenuItems = {"开始游戏", "读取进度", "帮助", "排行榜", "关于", "退出游戏"};
    public static final String[] pauseMenuItems = {"继续游戏", "帮助", "返回主菜单", "退出游戏"};
    public static final String[] soundMenuItems = {"声音 开", "声音 关"};
}
