/*
 * Boots the shared host and checks that it loads the four mods, with 15, 3 and 6 mixins from the
 * three configs. It then checks that an admin command gets its chat reply within ten seconds.
 */
package local.verity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import host.Host;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BootTest {
    @Test
    void hostAppliesTheThreeMixinConfigsAndRunsCommands() throws Exception {
        // Reuses the gateway test boot, which first deletes config, world and options.txt.
        GatewayHostTest.boot();
        Host host = GatewayHostTest.host;
        assertEquals(List.of("verity", "verity_brain", "verity_gateway", "verity_vision"), host.mods());
        assertEquals(Map.of("verity_brain.mixins.json", 15, "verity_vision.mixins.json", 3,
                "verity_gateway.mixins.json", 6), host.mixinCounts());
        host.command("/veritybrain admin status");
        assertNotNull(host.waitFor(l -> l.startsWith("[chat] Privileged admin tools: effective="), Duration.ofSeconds(10)));
    }
}
