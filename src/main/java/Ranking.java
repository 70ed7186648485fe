/**
 * The ranking table in play, highest score first. It holds the five places that the ranking form
 * shows; GameCanvas fills it from ScoreStore at start and writes it back after a name is entered.
 */
public final class Ranking {
    /**
     * Index 0 is first place; both arrays are final, so they are filled in place and never
     * replaced.
     */
    public static final int[] scores = new int[5];
    /**
     * Unfilled places hold empty strings, not null.
     */
    public static final String[] names = {"", "", "", "", ""};
}
