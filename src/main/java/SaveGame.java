/** Reads the saved game: World.level and the engine flags. */
final class SaveGame {
    static void load() throws Exception {
        // Current values serve as defaults, kept when the store holds no record.
        int[] game = {World.level, Engine.flags};
        HG.readInts("game", game);
        World.level = game[0];
        Engine.flags = game[1];
    }
}
