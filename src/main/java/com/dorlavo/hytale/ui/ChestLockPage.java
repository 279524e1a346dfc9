/*
 * Shows a dismissable custom UI page for one chest's lock, with an overview tab and an access tab
 * where online players can be trusted or untrusted. build appends the root layout, and render
 * fills in every text, visibility flag and event binding from the lock that the plugin's service
 * currently holds for the chest key; if there is no lock, a reduced unlocked view is shown. Client
 * events arrive in handleDataEvent as ChestLockAction values, are dispatched by their action
 * string, and then the whole page is rendered again and sent as an update. The selected tab and
 * the last typed player name live on the page instance and survive these re-renders. In admin mode
 * every event needs the admin permission, and the service's force variants are used instead of the
 * owner-checked calls.
 */
package com.dorlavo.hytale.ui;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.core.ChestKey;
import com.dorlavo.core.ChestLock;
import com.dorlavo.core.lang.Lang;
import com.dorlavo.hytale.ClientSounds;
import com.dorlavo.hytale.Notifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ChestLockPage extends InteractiveCustomUIPage<ChestLockAction> {
    private static final String ROOT_UI = "Pages/ChestLock.ui";
    private static final String TRUSTED_ROW_UI = "Pages/ChestLockTrustedRow.ui";
    private static final String TAB_OVERVIEW = "Overview";
    private static final String TAB_ACCESS = "Access";

    private final PlayerRef viewer;
    private final DorlaVoPlugin plugin;
    private final ChestKey chestKey;
    /**
     * Falls back to an empty string when there is no player ref or UUID. It is compared against
     * owner and trusted ids and passed to the owner-checked service calls.
     */
    private final String viewerId;
    private final boolean adminMode;
    /**
     * Holds only TAB_OVERVIEW or TAB_ACCESS, because changeTab maps any other value to overview.
     * It is reset to overview after an unlock and whenever no lock exists.
     */
    private String selectedTab = TAB_OVERVIEW;
    /**
     * Kept between renders so the text field is refilled with what was typed after a failed trust
     * attempt; it is cleared only after a successful grant.
     */
    private String playerNameInput = "";

    public ChestLockPage(PlayerRef playerRef, DorlaVoPlugin plugin, ChestKey chestKey, boolean adminMode) {
        super(playerRef, CustomPageLifetime.CanDismiss, ChestLockAction.CODEC);
        this.viewer = playerRef;
        this.plugin = plugin;
        this.chestKey = chestKey;
        this.viewerId = playerRef == null || playerRef.getUuid() == null ? "" : playerRef.getUuid().toString();
        this.adminMode = adminMode;
    }

    @Override
    public void build(Ref<EntityStore> playerEntityRef, UICommandBuilder ui, UIEventBuilder events, Store<EntityStore> store) {
        // The layout must be appended before render, because render addresses elements inside it
        // by selector.
        ui.append(ROOT_UI);
        render(ui, events);
    }

    private void render(UICommandBuilder ui, UIEventBuilder events) {
        Lang lang = plugin.lang();
        ui.set("#Hint.Text", lang.get("ui.hint"));
        ui.set("#OverviewTab.TooltipText", lang.get("ui.tab.overview"));
        ui.set("#AccessTab.TooltipText", lang.get("ui.tab.access"));

        // The lock is looked up again on every render, so the result of an action taken in
        // handleDataEvent shows up in the next update.
        ChestLock lock = plugin.service().findLock(chestKey).orElse(null);
        if (lock == null) {
            renderUnlocked(ui, lang);
            return;
        }

        // Any tab value other than Access shows the overview panel.
        boolean overviewTab = !TAB_ACCESS.equals(selectedTab);
        ui.set("#MainTabs.Visible", true);
        ui.set("#MainTabs.SelectedTab", overviewTab ? TAB_OVERVIEW : TAB_ACCESS);
        ui.set("#OverviewPanel.Visible", overviewTab);
        ui.set("#AccessPanel.Visible", !overviewTab);

        // Copied into a new list so that sorting does not reorder the lock's own collection.
        // Sorting uses display names, so the viewer's entry sorts under the localized owner.you
        // text.
        List<String> trusted = new ArrayList<>(lock.authorizedPlayerIds());
        trusted.sort(Comparator.comparing(this::displayName, String.CASE_INSENSITIVE_ORDER));

        ui.set("#Owner.Text", lang.get("ui.subtitle", "owner", displayName(lock.ownerId())));
        ui.set("#StatusHeader.Text", lang.get("ui.overview.status.header"));
        ui.set("#StatusValue.Text", lang.get("ui.overview.status.locked"));
        ui.set("#StatusDescription.Text", lang.get("ui.overview.status.description"));

        ui.set("#AccessSummaryHeader.Text", lang.get("ui.overview.access.header"));
        ui.set("#AccessSummaryValue.Text", lang.get("ui.trusted.count", "count", trusted.size()));
        ui.set("#AccessSummaryDescription.Text", lang.get("ui.overview.access.description", "count", trusted.size()));

        ui.set("#LockControlsHeader.Text", lang.get("ui.overview.danger.header"));
        ui.set("#LockControlsDescription.Text", lang.get("ui.overview.danger.description"));
        ui.set("#Unlock.Visible", true);
        ui.set("#Unlock.Text", lang.get("ui.button.unlock"));
        ui.set("#Unlock.TooltipText", lang.get("ui.button.unlock.tooltip"));

        renderAccessControls(ui, events, lock);
        renderTrustedPlayers(ui, events, trusted);
        bindStaticEvents(events);
    }

    /**
     * Forces the overview and blanks the locked-only fields. It binds no events and skips the
     * access controls, so the unlock button and tabs have no handlers in this state.
     */
    private void renderUnlocked(UICommandBuilder ui, Lang lang) {
        selectedTab = TAB_OVERVIEW;
        ui.set("#MainTabs.Visible", false);
        ui.set("#OverviewPanel.Visible", true);
        ui.set("#AccessPanel.Visible", false);

        ui.set("#Owner.Text", "");
        ui.set("#StatusHeader.Text", lang.get("notify.unlock.title"));
        ui.set("#StatusValue.Text", lang.get("notify.unlock.body"));
        ui.set("#StatusDescription.Text", "");
        ui.set("#AccessSummaryHeader.Text", "");
        ui.set("#AccessSummaryValue.Text", "");
        ui.set("#AccessSummaryDescription.Text", "");
        ui.set("#LockControlsHeader.Text", "");
        ui.set("#LockControlsDescription.Text", "");
        ui.set("#Unlock.Visible", false);
        // Removes trusted rows left over from an earlier locked render.
        ui.clear("#TrustedList");
    }

    private void renderAccessControls(UICommandBuilder ui, UIEventBuilder events, ChestLock lock) {
        Lang lang = plugin.lang();
        ui.set("#GrantHeader.Text", lang.get("ui.access.grant.header"));
        ui.set("#GrantDescription.Text", lang.get("ui.access.grant.description"));
        ui.set("#PlayerNameInput.PlaceholderText", lang.get("ui.access.player.placeholder"));
        ui.set("#NoEligiblePlayers.Text", lang.get("ui.access.noneOnline"));

        ui.set("#TrustedSectionHeader.Text", lang.get("ui.access.list.header"));
        // Read from the lock directly; this is the same number as the size of the sorted copy used
        // elsewhere.
        ui.set("#TrustedCount.Text", lang.get("ui.trusted.count", "count", lock.authorizedPlayerIds().size()));

        // The grant controls appear only if at least one online player is not the viewer, not the
        // owner and not already trusted; otherwise the none-online message is shown.
        boolean hasEligiblePlayer = !eligibleOnlinePlayers(lock).isEmpty();
        ui.set("#PlayerNameInput.Value", playerNameInput);
        ui.set("#GrantControls.Visible", hasEligiblePlayer);
        ui.set("#NoEligiblePlayers.Visible", !hasEligiblePlayer);
        ui.set("#TrustPlayer.Text", lang.get("ui.button.trust"));
        ui.set("#TrustPlayer.TooltipText", lang.get("ui.button.trust.tooltip"));
        // The binding pairs the PlayerName key with the input's Value selector, and
        // handleDataEvent reads the result through getPlayerName.
        events.addEventBinding(CustomUIEventBindingType.Activating, "#TrustPlayer",
                EventData.of("Action", "trust").append("@PlayerName", "#PlayerNameInput.Value"));
    }

    private void renderTrustedPlayers(UICommandBuilder ui, UIEventBuilder events, List<String> trusted) {
        Lang lang = plugin.lang();
        boolean empty = trusted.isEmpty();
        ui.set("#TrustedEmpty.Visible", empty);
        ui.set("#TrustedEmpty.Text", empty ? lang.get("ui.trusted.empty") : "");
        ui.set("#TrustedList.Visible", !empty);
        // Clearing first makes the appended rows start at index 0, which the indexed selector
        // relies on. For example, the second sorted player's name is set on "#TrustedList[1]
        // #PlayerName.Text".
        ui.clear("#TrustedList");
        for (int i = 0; i < trusted.size(); i++) {
            String id = trusted.get(i);
            String row = "#TrustedList[" + i + "]";
            ui.append("#TrustedList", TRUSTED_ROW_UI);
            ui.set(row + " #PlayerName.Text", displayName(id));
            ui.set(row + " #Remove.Text", lang.get("ui.button.remove"));
            ui.set(row + " #Remove.TooltipText", lang.get("ui.button.remove.tooltip"));
            // Each Remove button carries the raw player id rather than the display name, so
            // untrust receives the exact stored id.
            events.addEventBinding(CustomUIEventBindingType.Activating, row + " #Remove",
                    EventData.of("Action", "untrust").append("Player", id));
        }
    }

    private void bindStaticEvents(UIEventBuilder events) {
        events.addEventBinding(CustomUIEventBindingType.SelectedTabChanged, "#MainTabs",
                EventData.of("Action", "tab").append("@SelectedTab", "#MainTabs.SelectedTab"), false);
        events.addEventBinding(CustomUIEventBindingType.Activating, "#Unlock",
                EventData.of("Action", "unlock"));
    }

    @Override
    public void handleDataEvent(Ref<EntityStore> playerEntityRef, Store<EntityStore> store, ChestLockAction action) {
        // A null action returns without re-rendering.
        if (action == null) return;
        // Permission is checked again on each event, so a viewer who loses admin permission while
        // the page is open is refused. No re-render follows the refusal.
        if (adminMode && (viewer == null || !viewer.hasPermission(DorlaVoPlugin.ADMIN_PERMISSION))) {
            plugin.notifier().send(viewer, NotificationStyle.Danger, Notifier.ICON_LOCK,
                    "notify.admin.denied.title", "notify.admin.denied.body");
            return;
        }

        try {
            switch (action.getAction()) {
                case "tab" -> changeTab(action.getSelectedTab());
                case "unlock" -> unlock();
                case "trust" -> trust(action.getPlayerName());
                case "untrust" -> untrust(action.getPlayer());
                // An unknown action returns before the re-render, so nothing is sent to the
                // client.
                default -> { return; }
            }
        } catch (SecurityException | IllegalStateException ignored) {
            plugin.notifier().send(viewer, NotificationStyle.Danger, Notifier.ICON_LOCK,
                    "notify.notOwner.title", "notify.notOwner.body");
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to update chest lock from UI", exception);
        }

        // Fresh builders are used, and the whole page is rendered again so that every field
        // matches the lock's current state.
        UICommandBuilder ui = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        render(ui, events);
        sendUpdate(ui, events, false);
    }

    private void changeTab(String tab) {
        selectedTab = TAB_ACCESS.equals(tab) ? TAB_ACCESS : TAB_OVERVIEW;
    }

    private void unlock() throws IOException {
        // In admin mode the lock is removed without an ownership check. Otherwise viewerId is
        // passed so the service can enforce ownership.
        if (adminMode) plugin.service().forceUnlock(chestKey);
        else plugin.service().unlock(chestKey, viewerId);
        // Once the chest is unlocked, the next render takes the unlocked path, which also forces
        // the overview tab.
        selectedTab = TAB_OVERVIEW;
        ClientSounds.play(viewer, ClientSounds.UNLOCK);
        plugin.notifier().send(viewer, NotificationStyle.Success, Notifier.ICON_UNLOCK,
                "notify.unlock.title", "notify.unlock.body");
    }

    private void trust(String playerName) throws IOException {
        ChestLock lock = plugin.service().findLock(chestKey).orElse(null);
        if (lock == null) return;

        // The trimmed name is stored before any validation, so every warning below leaves the
        // typed text in the field.
        String enteredName = playerName == null ? "" : playerName.trim();
        playerNameInput = enteredName;
        if (enteredName.isEmpty()) {
            plugin.notifier().send(viewer, NotificationStyle.Warning, Notifier.ICON_LOCK,
                    "notify.access.nameRequired.title", "notify.access.nameRequired.body");
            return;
        }

        // Only online players can be trusted, and names match without regard to case. Because
        // onlinePlayers is sorted, the first match in case-insensitive username order wins.
        PlayerRef target = onlinePlayers().stream()
                .filter(player -> player.getUsername().equalsIgnoreCase(enteredName))
                .findFirst()
                .orElse(null);
        if (target == null) {
            plugin.notifier().send(viewer, NotificationStyle.Warning, Notifier.ICON_LOCK,
                    "notify.command.playerNotFound.title", "cmd.player.notFound", "player", enteredName);
            return;
        }

        String targetId = target.getUuid().toString();
        // Self-trust is rejected first. Then the owner and already-trusted players are rejected,
        // with a message that uses the target's own username spelling.
        if (targetId.equals(viewerId)) {
            plugin.notifier().send(viewer, NotificationStyle.Warning, Notifier.ICON_LOCK,
                    "notify.command.trustSelf.title", "cmd.trust.self");
            return;
        }
        if (targetId.equals(lock.ownerId()) || lock.authorizedPlayerIds().contains(targetId)) {
            plugin.notifier().send(viewer, NotificationStyle.Warning, Notifier.ICON_LOCK,
                    "notify.access.alreadyGranted.title", "notify.access.alreadyGranted.body",
                    "player", target.getUsername());
            return;
        }

        if (adminMode) plugin.service().forceAddAuthorized(chestKey, targetId);
        else plugin.service().addAuthorized(chestKey, viewerId, targetId);
        // The name is recorded so that displayName can later show this player even while they are
        // offline.
        plugin.names().record(target.getUuid(), target.getUsername());
        playerNameInput = "";
        plugin.notifier().send(viewer, NotificationStyle.Success, Notifier.ICON_CHEST,
                "notify.trust.title", "notify.trust.body", "player", target.getUsername());
        // The target is told who granted access, using the viewer's username or the localized
        // owner.unknown text when there is no viewer.
        plugin.notifier().send(target, NotificationStyle.Success, Notifier.ICON_CHEST,
                "notify.trusted.you.title", "notify.trusted.you.body", "owner",
                viewer == null ? plugin.lang().get("owner.unknown") : viewer.getUsername());
    }

    private void untrust(String targetId) throws IOException {
        // Null or blank ids are ignored without a notification, but the page is still re-rendered.
        if (targetId == null || targetId.isBlank()) return;
        // The display name is resolved before the service call and used in the success message.
        String name = displayName(targetId);
        if (adminMode) plugin.service().forceRemoveAuthorized(chestKey, targetId);
        else plugin.service().removeAuthorized(chestKey, viewerId, targetId);
        ClientSounds.play(viewer, ClientSounds.UNTRUST);
        plugin.notifier().send(viewer, NotificationStyle.Success, Notifier.ICON_CHEST,
                "notify.untrust.title", "notify.untrust.body", "player", name);
    }

    /**
     * onlinePlayers returns a new list, so removeIf filters only this copy. The ids removed here
     * are the same ones trust rejects.
     */
    private List<PlayerRef> eligibleOnlinePlayers(ChestLock lock) {
        List<PlayerRef> players = onlinePlayers();
        players.removeIf(player -> {
            String id = player.getUuid().toString();
            return id.equals(viewerId) || id.equals(lock.ownerId()) || lock.authorizedPlayerIds().contains(id);
        });
        return players;
    }

    /**
     * Skips null refs and players without a UUID or username, so later toString calls and the
     * username comparator never see null. If there is no Universe, an empty list is returned.
     */
    private List<PlayerRef> onlinePlayers() {
        List<PlayerRef> players = new ArrayList<>();
        Universe universe = Universe.get();
        if (universe == null) return players;
        for (PlayerRef player : universe.getPlayers()) {
            if (player != null && player.getUuid() != null && player.getUsername() != null) players.add(player);
        }
        players.sort(Comparator.comparing(PlayerRef::getUsername, String.CASE_INSENSITIVE_ORDER));
        return players;
    }

    /**
     * The viewer's own id becomes the localized owner.you text. Any other id goes to the name
     * registry with a fallback of its first 8 characters, so a 36-character UUID string falls back
     * to its leading 8 characters, while null or an id shorter than 8 characters falls back to
     * "?".
     */
    private String displayName(String uuid) {
        if (uuid != null && uuid.equals(viewerId)) return plugin.lang().get("owner.you");
        String fallback = uuid == null || uuid.length() < 8 ? "?" : uuid.substring(0, 8);
        return plugin.names().displayName(uuid, fallback);
    }
}
