// Stand-in for Hytale's server: the sound events of the loaded asset packs, by index.
package com.hypixel.hytale.server.core.asset.type.soundevent.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

public final class SoundEvent {
    private static final AssetMap ASSET_MAP = new AssetMap();

    private SoundEvent() {
    }

    public static AssetMap getAssetMap() {
        return ASSET_MAP;
    }

    public static final class AssetMap {
        private final List<String> ids = new CopyOnWriteArrayList<>();

        /** Replaces the map with the sound events under Server/Audio/SoundEvents of a pack (none: null); each id is its file's name. */
        public void load(Path soundEvents) throws IOException {
            ids.clear();
            if (soundEvents == null || !Files.isDirectory(soundEvents)) {
                return;
            }
            try (Stream<Path> files = Files.walk(soundEvents)) {
                files.map(file -> file.getFileName().toString())
                    .filter(name -> name.endsWith(".json"))
                    .forEach(name -> ids.add(name.substring(0, name.length() - ".json".length())));
            }
        }

        public int getIndex(String id) {
            int index = ids.indexOf(id);
            return index < 0 ? Integer.MIN_VALUE : index;
        }

        public String getId(int index) {
            if (index < 0 || index >= ids.size()) {
                throw new IllegalArgumentException("Unknown sound event index " + index);
            }
            return ids.get(index);
        }
    }
}
