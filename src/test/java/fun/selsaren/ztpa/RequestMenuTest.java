/*
 * Drives the request menus through the inv and click console commands. inv prints each filled slot
 * as one line, with the material, the quoted name and the lore parts joined by |. click sends an
 * inventory click at a slot. The tests check the list layout, paging, what left and right clicks
 * do, the confirmation screen, and how open menus are rebuilt when requests change.
 */
package fun.selsaren.ztpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class RequestMenuTest extends PluginTest {

    /**
     * The inventory line of a slot, or null when it is empty.
     */
    private String slot(String player, int slot) throws InterruptedException {
        // The line is matched by its prefix; the trailing ": " keeps slot 1 from matching slot 10.
        String start = "[" + player + "]   " + slot + ": ";
        return run(player + " inv").stream().filter(line -> line.startsWith(start)).findFirst().orElse(null);
    }

    @Test
    void listShowsRequestsAndToggles() throws Exception {
        List<String> empty = run("join Alice", "join Bob", "Alice /tpagui", "Alice inv");
        assertSaw(empty, "[Alice] inventory opened: Teleport Requests", "[Alice] inventory: Teleport Requests",
                "[Alice]   0: GRAY_STAINED_GLASS_PANE \" \"", "[Alice]   22: PAPER \"No incoming requests\"",
                "[Alice]   40: COMPASS \"Show sent requests\"", "[Alice]   42: BARRIER \"Close\"");
        // An arriving request rebuilds the open list.
        assertSaw(run("Bob /tpa Alice"), "[Alice] inventory opened: Teleport Requests");
        // Slot 10 holds the first request; the expiry is printed either as whole seconds or with
        // one decimal, so the regex allows both forms.
        assertTrue(slot("Alice", 10).matches("\\[Alice]   10: PLAYER_HEAD \"Bob\" \\| Wants to teleport to you \\| Expires in \\d+(\\.\\d)?s \\| .*"));
        // The placeholder disappears once the list has an entry.
        assertEquals(null, slot("Alice", 22));

        // The compass at 40 switches Bob's view to the requests he sent.
        assertSaw(run("Bob /tpagui", "Bob click 40"), "[Bob] inventory opened: Sent Requests");
        assertTrue(slot("Bob", 10).startsWith("[Bob]   10: PLAYER_HEAD \"Alice\" | Type: TPA | Expires in "));
    }

    @Test
    void pagesMoveBetweenRequests() throws Exception {
        // Raised so that 22 requests fit under the incoming cap.
        edit("config.yml", "max-incoming: 10", "max-incoming: 30");
        run("join Alice");
        for (int i = 0; i < 22; i++) {
            run("join P" + i, "P" + i + " /tpa Alice");
        }
        run("Alice /tpagui");
        assertEquals(null, slot("Alice", 36));
        assertTrue(slot("Alice", 44).contains("ARROW \"Next page\" | On to page 2"));
        // With 22 requests and only slot 10 filled on page 2, page 1 holds 21, ending at slot 34.
        assertTrue(slot("Alice", 34).contains("PLAYER_HEAD"));

        run("Alice click 44");
        assertTrue(slot("Alice", 10).contains("PLAYER_HEAD"));
        assertEquals(null, slot("Alice", 11));
        // Page 2 is the last page, so it shows no next arrow.
        assertEquals(null, slot("Alice", 44));
        assertTrue(slot("Alice", 36).contains("ARROW \"Previous page\" | Back to page 1"));
        run("Alice click 36");
        assertTrue(slot("Alice", 34).contains("PLAYER_HEAD"));
    }

    @Test
    void clicksActOnRequests() throws Exception {
        run("join Alice", "join Bob", "join Carl", "Bob /tpa Alice", "Carl /tpa Alice", "Alice /tpagui");
        // The slot order of the two requests is not fixed, so the test reads which slot holds Bob.
        String bobSlot = slot("Alice", 10).contains("\"Bob\"") ? "10" : "11";
        String carlSlot = bobSlot.equals("10") ? "11" : "10";
        // With confirmation enabled, a left click opens the confirmation screen rather than
        // accepting.
        assertSaw(run("Alice click " + bobSlot), "[Alice] inventory opened: Teleport Request");
        // A right click denies directly.
        assertSaw(run("Alice /tpagui", "Alice click " + carlSlot + " right"), "[Carl] [ZTpa] » Alice denied your request.");

        // Clicks in the player's own inventory, on filler, and drags change nothing.
        StandInPlayer alice = server.getPlayerExact("Alice");
        // Slot 50 lies past the menu's slots, in Alice's own inventory, yet the click is still
        // cancelled.
        assertTrue(server.click(alice, 50, ClickType.LEFT).isCancelled());
        // A filler click only plays the button sound, and the pane stays in place.
        assertEquals(List.of("[Alice] sound: UI_BUTTON_CLICK"), run("Alice click 0"));
        assertTrue(slot("Alice", 0).contains("GRAY_STAINED_GLASS_PANE"));
        InventoryDragEvent drag = new InventoryDragEvent(alice.getOpenInventory());
        Bukkit.getPluginManager().callEvent(drag);
        assertTrue(drag.isCancelled());

        // In the sent list, a click on Bob's own request cancels it.
        assertSaw(run("Bob /tpagui", "Bob click 40", "Bob click 10"), "[Alice] [ZTpa] » Bob cancelled their request.");
        assertSaw(run("Bob click 42"), "[Bob] inventory closed");
    }

    @Test
    void leftClickAcceptsAtOnceWithoutConfirmation() throws Exception {
        // Turning confirmation off makes the left click accept at once.
        edit("config.yml", "confirmation-enabled: true", "confirmation-enabled: false");
        List<String> printed = run("join Alice", "join Bob", "Bob /tpa Alice", "Alice /tpagui", "Alice click 10");
        assertSaw(printed, "[Bob] [ZTpa] » Alice accepted your request.");
        assertFalse(printed.contains("[Alice] inventory opened: Teleport Request"));
    }

    @Test
    void confirmationScreenFromTheChatButton() throws Exception {
        run("join Alice", "join Bob", "join Carl", "Bob move 4 64 4", "Alice /tpa Bob", "Carl /tpa Bob");
        assertEquals(List.of("[Bob] [ZTpa] » You have no pending request from Dave."), run("Bob /tpagui Dave"));
        assertSaw(run("Bob /tpagui Alice", "Bob inv"), "[Bob] inventory: Teleport Request", "[Bob]   13: PLAYER_HEAD \"Alice\" | Wants to teleport to you | Expires in 30s | Left-click to accept, right-click to deny",
                "[Bob]   20: LIME_CONCRETE \"Accept\" | Accept Alice's request", "[Bob]   24: RED_CONCRETE \"Deny\" | Deny Alice's request");
        // Accepting closes the screen; Alice travels after the 3 s delay, to Bob at 4 64 4.
        assertSaw(run("Bob click 20", "wait 3.2"), "[Bob] inventory closed", "[Alice] [ZTpa] » Bob accepted your request.",
                "[Alice] teleported to world 4.0 64.0 4.0");
        assertSaw(run("Bob /tpagui Carl", "Bob click 24"), "[Bob] inventory closed", "[Carl] [ZTpa] » Bob denied your request.");
    }

    @Test
    void openMenusFollowAnswersAndExpiry() throws Exception {
        edit("config.yml", "expiration: 30", "expiration: 1");
        run("join Alice", "join Bob", "join Carl", "Bob /tpa Alice", "Carl /tpa Alice", "Alice /tpagui");
        // Bob's cancel rebuilds Alice's open list, and Carl moves up into slot 10.
        assertSaw(run("Bob /tpcancel"), "[Alice] inventory opened: Teleport Requests");
        assertTrue(slot("Alice", 10).contains("\"Carl\""));
        assertEquals(null, slot("Alice", 11));
        // The confirmation screen of an expired request goes back to the list, now empty.
        run("Alice /tpagui Carl");
        // The 1.2 s wait outlasts the one-second expiry of Carl's request.
        assertSaw(run("wait 1.2"), "[Alice] inventory opened: Teleport Requests");
        assertTrue(slot("Alice", 22).contains("No incoming requests"));
    }
}
