package peltetor.speedy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the stand-in server the README's way, in a directory of its own. */
class SpeedyTest {
    private static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";

    @TempDir
    Path dir;

    /** Runs the lines before, writes newConfig (unless null) to speedy.json, runs the lines after; gives the output. */
    private String run(String before, String newConfig, String after) throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        Writer in = new OutputStreamWriter(server.getOutputStream());
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        in.write(before + "\nmark\n");
        in.flush();
        StringBuilder printed = new StringBuilder();
        for (String line; !(line = out.readLine()).endsWith("command: mark"); ) printed.append(line).append('\n');
        if (newConfig != null) Files.writeString(config("speedy.json"), newConfig);
        in.write(after + "\nstop\n");
        in.close();
        out.lines().forEach(line -> printed.append(line).append('\n'));
        server.waitFor();
        return printed.toString();
    }

    private String run(String lines) throws Exception {
        return run(lines, null, "");
    }

    private Path config(String name) {
        return dir.resolve("config").resolve(name);
    }

    private static void assertPrints(String printed, String... expected) {
        for (String text : expected) assertTrue(printed.contains(text), text + " not in:\n" + printed);
    }

    @Test
    void startRunsBothEntryPointsAndWritesTheDefaultConfig() throws Exception {
        assertPrints(run(""), "Hello Fabric world!", "Registered /speed command");
        assertPrints(Files.readString(config("speedy.json")), "\"maxSpeed\": 10.0", "\"defaultFlySpeed\": 1.0");
    }

    @Test
    void speedValueIsStoredAndAppliedWithinTheArgumentBounds() throws Exception {
        assertPrints(run("join Alice 2\nas Alice speed 2.5\nas Alice speed 10.5\nas Alice speed 0.05"),
                "[Alice] flySpeed=0.125\n[Alice] Set fly speed to 2.5\n[Alice] Double must not be more than 10.0, found 10.5\n"
                + "[Alice] Double must not be less than 0.1, found 0.05");
    }

    @Test
    void speedShowsTheStoredMultiplier() throws Exception {
        assertPrints(run("join Alice 2\nas Alice speed 3\nas Alice speed"), "[Alice] Current fly speed: 3.0");
    }

    @Test
    void resetAppliesTheDefaultAndTellsTheTargetWho() throws Exception {
        assertPrints(run("join Alice 2\njoin Bob 2\nas Alice speed 3\nas Bob speed reset Alice\nspeed reset Bob\nas Alice speed"),
                "[Alice] flySpeed=0.05\n[Bob] Reset Alice's fly speed to default\n[Alice] Your fly speed has been reset to default by Bob",
                "[Bob] Your fly speed has been reset to default by Server", "[Alice] Current fly speed: 1.0");
    }

    @Test
    void reloadTakesTheNewLimitAndDefault() throws Exception {
        assertPrints(run("join Alice 2", "{\"maxSpeed\": 3, \"defaultFlySpeed\": 2}", "speed reload\nas Alice speed 3.5\nspeed reset Alice"),
                "[Server] Successfully reloaded Speedy configuration!\n[Alice] Max speed is 3.0\n[Alice] flySpeed=0.1\n");
    }

    @Test
    void malformedConfigOnReloadIsReportedAndTheOldConfigStays() throws Exception {
        assertPrints(run("join Alice 2", "{\"maxSpeed\": ", "speed reload\nas Alice speed 5"),
                "[Server] Failed to reload configuration: ", "[Alice] Set fly speed to 5.0");
    }

    @Test
    void luckPermsNodesDecideAndAnUnknownPlayerIsDenied() throws Exception {
        assertPrints(run("join Alice\njoin Bob 4\nperm Alice speedy.use\nas Alice speed 2\nas Alice speed reload\n"
                + "perm Alice speedy.admin\nas Alice speed reload\nas Bob speed"),
                "[Alice] Set fly speed to 2.0\n[Alice] Unknown or incomplete command: speed reload\n", "[Alice] Successfully reloaded",
                "[Bob] Unknown or incomplete command: speed");
    }

    @Test
    void limitNodeCapsTheSpeedAtTheHighestGranted() throws Exception {
        assertPrints(run("join Alice\nperm Alice speedy.use\nperm Alice speedy.limit.2\nperm Alice speedy.limit.4\n"
                + "as Alice speed 4\nas Alice speed 4.5\nas Alice speed"),
                "[Alice] Set fly speed to 4.0\n[Alice] Max speed is 4.0\n[Alice] Current fly speed: 4.0");
    }

    @Test
    void withoutLuckPermsPlayersNeedOperatorLevelTwoAndTheConsoleItsLevel() throws Exception {
        assertPrints(run("join Alice 1\njoin Bob 2\nas Alice speed\nas Bob speed reload\nspeed reload"),
                "[Alice] Unknown or incomplete command: speed", "[Bob] Successfully reloaded", "[Server] Successfully reloaded");
    }

    @Test
    void joinAppliesTheStoredSpeed() throws Exception {
        assertPrints(run("join Alice 2\nas Alice speed 2.5\nleave Alice\njoin Alice\nleave Alice"),
                "Set fly speed to 2.5\n[Alice] flySpeed=0.125\n[Server]");
    }

    @Test
    void tickAppliesTheStoredSpeedOnTheFirstFlyingTickAndWhenItChanges() throws Exception {
        assertPrints(run("join Alice 2\ntick\nfly Alice\ntick 2\nas Alice speed 2\ntick\nfly Alice\ntick\nfly Alice\ntick"),
                "successfully!\n[Alice] flySpeed=0.05\n[Alice] flySpeed=0.05\n[Alice] flySpeed=0.1\n[Alice] Set fly speed to 2.0\n"
                + "[Alice] flySpeed=0.1\n[Alice] flySpeed=0.1\n[Server]");
    }

    @Test
    void disconnectStoresTheAppliedSpeed() throws Exception {
        run("join Alice 2\nas Alice speed 0.3\nleave Alice");
        assertPrints(Files.readString(config("speedy_data.json")), "\"flySpeed\": 0.30000001192092896");
    }

    @Test
    void stopWritesTheRecordsAndTheNextStartLoadsThem() throws Exception {
        run("join Alice 2\nas Alice speed 2.5");
        assertPrints(Files.readString(config("speedy_data.json")), "\"playerData\": {\n    \"" + ALICE + "\": {", "\"flySpeed\": 2.5");
        assertPrints(run("join Alice\nfly Alice\ntick"), "[Alice] flySpeed=0.125\n[Alice] flySpeed=0.125\n");
    }

    @Test
    void badUuidKeyOrMalformedFileIsDropped() throws Exception {
        Files.createDirectories(config(""));
        Files.writeString(config("speedy_data.json"), "{\"playerData\": {\"nobody\": {}, \"" + ALICE + "\": {\"flySpeed\": 2.5}}}");
        assertPrints(run("join Alice"), "Invalid UUID in storage: nobody", "[Alice] flySpeed=0.125");
        assertFalse(Files.readString(config("speedy_data.json")).contains("nobody"));
        Files.writeString(config("speedy_data.json"), "{");
        assertPrints(run("join Alice"), "Failed to load player data", "[Alice] flySpeed=0.05");
    }
}
