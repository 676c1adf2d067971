/*
 * Drives the player commands end to end through console lines. Each test joins named players,
 * issues commands, advances time with wait, and checks the printed chat, action-bar, sound and
 * teleport lines. Several tests edit config.yml and reload to change expiry, limits or delay. Some
 * tests register listeners to watch or steer the plugin's events.
 */
package fun.selsaren.ztpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.selsaren.ztpa.api.event.TeleportCountdownCancelEvent;
import fun.selsaren.ztpa.api.event.TeleportCountdownStartEvent;
import fun.selsaren.ztpa.api.event.TeleportRequestAcceptEvent;
import fun.selsaren.ztpa.api.event.TeleportRequestSendEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class RequestCommandsTest extends PluginTest {
    private static final String NO_REQUESTS = "[ZTpa] » You have no pending requests.";

    @Test
    void tpaAcceptedTeleportsAfterCountdown() throws Exception {
        // Bob stands at 10 64 10, so the teleport line can only match a trip to him.
        List<String> sent = run("join Alice", "join Bob", "Bob move 10 64 10", "Alice /tpa Bob");
        assertSaw(sent, "[Alice] [ZTpa] » Teleport request sent to Bob.", "[Bob] Alice wants to teleport to you.",
                "[Bob] click: /tpagui Alice", "[Alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP", "[Bob] sound: BLOCK_NOTE_BLOCK_PLING");
        assertSaw(run("Bob /tpaccept"), "[Bob] [ZTpa] » Request accepted.", "[Alice] [ZTpa] » Bob accepted your request.");
        // With delay 3, each second prints one action-bar step; using assertEquals over 2.9 s also
        // proves that nothing else, such as the teleport, has happened yet.
        assertEquals(List.of("[Alice] action bar: Teleporting in 3...", "[Alice] action bar: Teleporting in 2...",
                "[Alice] action bar: Teleporting in 1..."), run("wait 2.9"));
        // The extra 0.3 s crosses the 3-second mark, so Alice lands on Bob's position.
        assertSaw(run("wait 0.3"), "[Alice] teleported to world 10.0 64.0 10.0");
    }

    @Test
    void tpahereBringsTheTarget() throws Exception {
        run("join Alice", "join Bob", "Alice move 5 70 5", "Alice /tpahere Bob");
        // Bob accepts Alice by name and, about 3 s later, ends at her spot, 5 70 5.
        assertSaw(run("Bob /tpaccept Alice", "wait 3.2"), "[Bob] teleported to world 5.0 70.0 5.0");
    }

    @Test
    void denyAndCancelEndTheRequest() throws Exception {
        // The cooldown bypass lets Alice's second request follow the first at once.
        run("join Alice", "join Bob", "Alice perm ztpa.bypass.cooldown");
        // The trailing plain /tpaccept finding nothing shows that the deny removed the request
        // rather than only answering it.
        assertSaw(run("Alice /tpa Bob", "Bob /tpdeny Alice", "Bob /tpaccept"), "[Bob] [ZTpa] » Request denied.",
                "[Alice] [ZTpa] » Bob denied your request.", "[Bob] " + NO_REQUESTS);
        assertSaw(run("Alice /tpa Bob", "Alice /tpcancel", "Bob /tpaccept"), "[Alice] [ZTpa] » Request cancelled.",
                "[Bob] [ZTpa] » Alice cancelled their request.", "[Bob] " + NO_REQUESTS);
    }

    @Test
    void requestsExpire() throws Exception {
        edit("config.yml", "expiration: 30", "expiration: 1");
        run("join Alice", "join Bob", "Alice /tpa Bob");
        // The 1.5 s wait passes the one-second expiry; both players are told, and the late accept
        // finds nothing.
        assertSaw(run("wait 1.5", "Bob /tpaccept"), "[Alice] [ZTpa] » Your request to Bob has expired.",
                "[Bob] [ZTpa] » The request from Alice has expired.", "[Bob] " + NO_REQUESTS);
    }

    @Test
    void quittingClearsRequestsAndCooldown() throws Exception {
        run("join Alice", "join Bob", "join Carl", "Alice /tpa Bob", "Carl /tpa Alice", "Alice quit");
        // Bob's pending count and Carl's sent count both read 0, so Alice's requests were dropped
        // in each direction.
        assertEquals(List.of("0 0"), run("Bob papi %ztpa_pending% %ztpa_sent%"));
        assertEquals(List.of("0 0"), run("Carl papi %ztpa_pending% %ztpa_sent%"));
        // The named accept stops at the online check; the plain accept then finds nothing.
        assertSaw(run("Bob /tpaccept Alice", "Bob /tpaccept"), "[Bob] [ZTpa] » Player Alice is not online.", "[Bob] " + NO_REQUESTS);
        // Alice has no cooldown bypass, so this immediate send shows the quit also cleared her
        // cooldown.
        assertSaw(run("join Alice", "Alice /tpa Bob"), "[Alice] [ZTpa] » Teleport request sent to Bob.");
    }

    @Test
    void sendingIsRefused() throws Exception {
        // Both caps drop to 1, so a single pending request reaches each limit.
        edit("config.yml", "max-outgoing: 5", "max-outgoing: 1");
        edit("config.yml", "max-incoming: 10", "max-incoming: 1");
        run("join Alice", "join Bob", "join Carl", "join Dave");
        assertEquals(List.of("[Alice] [ZTpa] » Usage: /tpa <player>", "[Alice] [ZTpa] » Player Zed is not online.",
                "[Alice] [ZTpa] » You cannot send a request to yourself."), run("Alice /tpa", "Alice /tpa Zed", "Alice /tpa Alice"));
        assertEquals(List.of("[console] Only players can use this command."), run("console /tpa Bob"));
        run("Alice /tpa Bob");
        // Sent right after the first request, so the cooldown refuses it; the regex allows any
        // time from 1.0 s to 3.9 s left.
        String cooldown = run("Alice /tpahere Carl").get(0);
        assertTrue(cooldown.matches("\\[Alice] \\[ZTpa] » Please wait [1-3]\\.\\ds before sending another request\\."), cooldown);
        run("Alice perm ztpa.bypass.cooldown");
        // Alice is at her outgoing cap here too, yet the duplicate message comes first, so the
        // duplicate check runs before the cap check.
        assertEquals(List.of("[Alice] [ZTpa] » You already have a pending request to Bob."), run("Alice /tpa Bob"));
        assertEquals(List.of("[Alice] [ZTpa] » You have too many pending requests."), run("Alice /tpa Carl"));
        // Bob already holds Alice's request, his one allowed incoming, so Dave is refused.
        assertEquals(List.of("[Dave] [ZTpa] » That player has too many pending requests."), run("Dave /tpa Bob"));
    }

    @Test
    void answersTakeTheNamedOrNewestRequest() throws Exception {
        run("join Alice", "join Bob", "join Carl", "join Dave");
        assertEquals(List.of("[Bob] " + NO_REQUESTS), run("Bob /tpaccept"));
        // The 0.05 s gap gives Carl's request the later creation time, making it Bob's newest.
        run("Alice /tpa Bob", "wait 0.05", "Carl /tpa Bob");
        assertEquals(List.of("[Bob] [ZTpa] » You have no pending request from Dave."), run("Bob /tpaccept Dave"));
        // A plain accept takes the newest request, Carl's; the following plain deny is left with
        // Alice's.
        assertSaw(run("Bob /tpaccept"), "[Carl] [ZTpa] » Bob accepted your request.");
        assertSaw(run("Bob /tpdeny"), "[Alice] [ZTpa] » Bob denied your request.");
    }

    @Test
    void countdownIsCancelledByMovingWorldsAndLeaving() throws Exception {
        List<String> reasons = new ArrayList<>();
        listen(new Listener() {
            @EventHandler
            public void onCancel(TeleportCountdownCancelEvent event) {
                reasons.add(event.getReasonKey());
            }
        });
        run("join Alice", "join Bob", "Alice perm ztpa.bypass.cooldown", "Alice /tpa Bob", "Bob /tpaccept");
        // Turning on the spot, or a step under the threshold, keeps the countdown going.
        server.getPlayerExact("Alice").moveTo(new Location(server.world("world"), 0.1, 64, 0, 90, 30));
        assertSaw(run("wait 1.1"), "[Alice] action bar: Teleporting in 2...");
        // A full block from the start cancels the countdown, where the 0.1-block step above did
        // not.
        assertSaw(run("Alice move 1 64 0", "wait 1"), "[Alice] [ZTpa] » Teleport cancelled: you moved.");
        assertSaw(run("Alice /tpa Bob", "Bob /tpaccept", "Alice move 1 64 0 world_nether", "wait 1"),
                "[Alice] [ZTpa] » Teleport cancelled: you changed worlds.");
        assertSaw(run("Alice /tpa Bob", "Bob /tpaccept", "Bob quit", "wait 1"), "[Alice] [ZTpa] » Teleport cancelled.");
        assertEquals(List.of("teleport-cancelled-move", "teleport-cancelled-world", "teleport-cancelled-generic"), reasons);
        // Three more seconds pass the end of every cancelled countdown, and none of them
        // teleports.
        assertFalse(run("wait 3").stream().anyMatch(line -> line.contains("teleported")));
    }

    @Test
    void delayBypassNoDelayAndBossBar() throws Exception {
        run("join Alice", "join Bob", "Bob move 3 64 3", "Alice perm ztpa.bypass.delay", "Alice perm ztpa.bypass.cooldown");
        // With the delay bypass, the teleport lands in the same run without any wait.
        assertSaw(run("Alice /tpa Bob", "Bob /tpaccept"), "[Alice] teleported to world 3.0 64.0 3.0");
        edit("config.yml", "delay: 3", "delay: 0");
        // A delay of 0 applies to Bob too, although he holds no bypass.
        assertSaw(run("Alice move 7 64 7", "Bob /tpa Alice", "Alice /tpaccept"), "[Bob] teleported to world 7.0 64.0 7.0");
        edit("config.yml", "delay: 0", "delay: 2");
        edit("config.yml", "bossbar:\n    enabled: false", "bossbar:\n    enabled: true");
        // Without a style the code's own default must be an overlay name.
        edit("config.yml", "    style: PROGRESS\n", "");
        // The bar fill is the remaining share of the 2 s delay: 2 of 2 gives 100%, and 1 of 2
        // gives 50%.
        assertSaw(run("Alice /tpahere Bob", "Bob /tpaccept", "wait 2.2"), "[Bob] boss bar: Teleporting in 2... (100%)",
                "[Bob] boss bar: Teleporting in 1... (50%)", "[Bob] boss bar hidden", "[Bob] teleported to world 7.0 64.0 7.0");
    }

    @Test
    void listenersCancelRequestsAndChangeTheDelay() throws Exception {
        listen(new Listener() {
            @EventHandler
            public void onSend(TeleportRequestSendEvent event) {
                event.setCancelled(server.getPlayer(event.getRequest().getTarget()).getName().equals("Carl"));
            }

            @EventHandler
            public void onAccept(TeleportRequestAcceptEvent event) {
                event.setCancelled(server.getPlayer(event.getRequest().getSender()).getName().equals("Dave"));
            }

            @EventHandler
            public void onStart(TeleportCountdownStartEvent event) {
                // Every countdown is set to 1 s, overriding the configured 3.
                event.setDelaySeconds(1);
            }
        });
        run("join Alice", "join Bob", "join Carl", "join Dave");
        // The vetoed send leaves Carl nothing to accept and gives Alice no cooldown.
        assertEquals(List.of("[Carl] " + NO_REQUESTS, "0s"), run("Alice /tpa Carl", "Carl /tpaccept", "Alice papi %ztpa_cooldown%"));
        run("Dave /tpa Bob");
        // The vetoed accept of Dave's request leaves it pending, so Bob still counts 1.
        assertEquals(List.of("1"), run("Bob /tpaccept", "Bob papi %ztpa_pending%"));
        run("Alice /tpa Bob", "Bob /tpaccept Alice");
        // The one-second countdown shows only the 1 step, then moves Alice to Bob's unmoved
        // position, 0 64 0.
        assertSaw(run("wait 1.2"), "[Alice] action bar: Teleporting in 1...", "[Alice] teleported to world 0.0 64.0 0.0");
    }
}
