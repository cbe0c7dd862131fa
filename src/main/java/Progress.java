/** Saves the game: World.level and the engine flags. */
final class Progress {
    /**
     * Level first, then flags: SaveGame reads them back in that order.
     */
    static void record() throws Exception {
        HG.writeInts("game", new int[] {World.level, Engine.flags});
    }
}
