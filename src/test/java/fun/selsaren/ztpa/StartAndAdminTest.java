/*
 * Tests start-up, shutdown, the /ztpa admin command, placeholders and colour parsing. It feeds
 * script lines to run and compares the printed lines it returns, each tagged with its receiver in
 * brackets. The restart test edits messages.yml and checks it survives. The colour test walks the
 * parsed component tree with styleOf, because a piece's style can be spread over its ancestors.
 */
package fun.selsaren.ztpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.selsaren.ztpa.util.ColorUtil;

import java.nio.file.Files;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.junit.jupiter.api.Test;

class StartAndAdminTest extends PluginTest {

    @Test
    void firstStartWritesFilesThatLaterStartsKeep() throws Exception {
        for (String file : List.of("config.yml", "gui.yml", "messages.yml")) {
            assertTrue(Files.exists(dataFolder.resolve(file)), file);
        }
        // Overwriting messages.yml with a single edited key lets the restart below show whether
        // the file is kept as written.
        Files.writeString(dataFolder.resolve("messages.yml"), "tpa-sent: \"Off to %player%\"\n");
        restart();

        // Exact text equality: the restart must neither rewrite the edited file nor add the keys
        // it lacks.
        assertEquals("tpa-sent: \"Off to %player%\"\n", Files.readString(dataFolder.resolve("messages.yml")));
        // Keys missing from the edited file still come from the bundled one.
        assertSaw(run("join Alice", "join Bob", "Alice /tpa Bob"), "[Alice] [ZTpa] » Off to Bob", "[Bob] Alice wants to teleport to you.");
    }

    @Test
    void stoppingEndsCleanupAndCountdowns() throws Exception {
        // With expiration cut to 1, any expiry or countdown task still running after stop would
        // print during the later wait.
        edit("config.yml", "expiration: 30", "expiration: 1");
        // This leaves one accepted request and one pending request live at the moment the server
        // stops.
        run("join Alice", "join Bob", "join Carl", "Alice /tpa Bob", "Bob /tpaccept", "Carl /tpa Bob");
        server.stop();
        // An empty list means no line at all was printed to anyone once the server had stopped.
        assertEquals(List.of(), run("wait 4"));
    }

    @Test
    void adminCommand() throws Exception {
        assertEquals(List.of("[Alice] [ZTpa] » You do not have permission to use this command."),
                run("join Alice", "Alice /ztpa version"));
        run("Alice perm ztpa.admin");
        assertEquals(List.of("[Alice] [ZTpa] » ZTpa version 1.0.0 by Northwind."), run("Alice /ztpa version"));
        // The console gets the same text, but without the [ZTpa] » prefix that players see.
        assertEquals(List.of("[console] ZTpa version 1.0.0 by Northwind."), run("console /ztpa version"));

        List<String> help = run("Alice /ztpa");
        // A header followed by eight lines; only the first two are pinned here.
        assertEquals(9, help.size());
        assertEquals("[Alice] --- ZTpa Help ---", help.get(0));
        assertEquals("[Alice] /tpa <player> - Send teleport request", help.get(1));
        // /ztpa with no argument and /ztpa help must print exactly the same lines.
        assertEquals(help, run("Alice /ztpa help"));

        assertEquals(List.of("[Alice] [ZTpa] » Usage: /ztpa [reload|version|help]"), run("Alice /ztpa nonsense"));
        // The prefix re leaves only reload, so the other subcommands are filtered out by prefix.
        assertEquals(List.of("[Alice] tab: reload"), run("Alice tab /ztpa re"));
        // Once the first argument is complete and followed by a space, nothing more is offered.
        assertEquals(List.of("[Alice] tab: "), run("Alice tab /ztpa reload "));
    }

    @Test
    void reloadReadsEditedMessages() throws Exception {
        edit("messages.yml", "&aZTpa configuration reloaded successfully.", "Fresh");
        // The prefix is still added, so only the message body comes from the edited messages.yml.
        assertEquals(List.of("[Alice] [ZTpa] » Fresh"), run("join Alice", "Alice perm ztpa.admin", "Alice /ztpa reload"));
    }

    @Test
    void placeholders() throws Exception {
        // The short wait puts the two requests at different times, and Bob's next request turns
        // out to be the later one, Carl's.
        run("join Alice", "join Bob", "join Carl", "Alice /tpa Bob", "wait 0.05", "Carl /tpa Bob");
        // Bob holds 2 incoming requests and has sent 0. A placeholder the expansion does not know
        // is left as written.
        assertEquals(List.of("2 0 Carl %ztpa_unknown%"), run("Bob papi %ztpa_pending% %ztpa_sent% %ztpa_next_request% %ztpa_unknown%"));
        String sender = run("Alice papi %ztpa_sent% %ztpa_cooldown% %ztpa_next_request%").get(0);
        // The cooldown shows one decimal with a whole part of 1 to 3. Alice has no incoming
        // request, so her next request reads None.
        assertTrue(sender.matches("1 [1-3]\\.\\d None"), sender);
    }

    @Test
    void emptyMessageSendsNothing() throws Exception {
        edit("messages.yml", "tpa-sent: \"&7Teleport request sent to &f%player%&7.\"", "tpa-sent: \"\"");
        List<String> printed = run("join Alice", "join Bob", "Alice /tpa Bob");
        // Filtering to Alice's lines ignores whatever Bob receives; the sound line still appears
        // although the chat text is empty.
        assertEquals(List.of("[Alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP"), printed.stream().filter(line -> line.startsWith("[Alice]")).toList());
    }

    @Test
    void colorsAndCodes() {
        Component parsed = ColorUtil.parse("<#F20000>[ZTpa] &8» &c&lBold&7 plain&rnone");
        // The hex tag colours the text after it until the first & code.
        assertEquals(TextColor.fromHexString("#F20000"), styleOf(parsed, "[ZTpa] ").color());
        assertEquals(NamedTextColor.DARK_GRAY, styleOf(parsed, "» ").color());
        Style bold = styleOf(parsed, "Bold");
        assertEquals(NamedTextColor.RED, bold.color());
        assertEquals(TextDecoration.State.TRUE, bold.decoration(TextDecoration.BOLD));
        // A colour code ends bold, as in the game's own codes; &r ends the colour too.
        assertTrue(styleOf(parsed, " plain").decoration(TextDecoration.BOLD) != TextDecoration.State.TRUE);
        assertEquals(NamedTextColor.GRAY, styleOf(parsed, " plain").color());
        // After &r the piece has no colour of its own, and none is inherited either, even with the
        // parents merged in.
        assertEquals(null, styleOf(parsed, "none").color());
    }

    /**
     * The style a piece of text shows with: its own, filled in from its parents'.
     */
    private static Style styleOf(Component component, String text) {
        // Only a piece whose whole content equals text matches; text split across pieces is not
        // found.
        if (component instanceof TextComponent piece && piece.content().equals(text)) {
            return component.style();
        }
        for (Component child : component.children()) {
            Style found = styleOf(child, text);
            if (found != null) {
                // Each ancestor on the way back up fills in only values the found style lacks, so
                // the closest style wins.
                return found.merge(component.style(), Style.Merge.Strategy.IF_ABSENT_ON_TARGET);
            }
        }
        // Null tells the caller to go on to its next child.
        return null;
    }
}
