/*
 * Client-only entry point; its initializer is empty, so nothing runs on the client at startup.
 */
package peltetor.speedy;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SpeedyClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
    }
}
