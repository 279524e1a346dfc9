package com.dorlavo.hytale;

/**
 * The pending action armed by a /chest command. It records which action to
 * apply and an expiry time; ChestInteractFilter uses it to swallow only the
 * primary tap that follows such a command.
 */
public record PendingAction(Type type, String targetPlayerId, String targetPlayerName, long expiresAtMs) {

    public enum Type {
        LOCK,
        UNLOCK,
        TRUST,
        UNTRUST,
        MANAGE,
        ADMIN_UNLOCK,
        ADMIN_TRUST,
        ADMIN_UNTRUST,
        ADMIN_MANAGE;

        /**
         * Only the ADMIN_ types are gated by the admin permission check in
         * ChestInteractFilter.apply.
         */
        public boolean isAdmin() {
            return this == ADMIN_UNLOCK
                || this == ADMIN_TRUST
                || this == ADMIN_UNTRUST
                || this == ADMIN_MANAGE;
        }
    }

    /**
     * The expiry instant itself already counts as expired.
     */
    public boolean isExpired(long nowMs) {
        return nowMs >= expiresAtMs;
    }

    public static PendingAction simple(Type type, int timeoutSeconds) {
        return new PendingAction(type, null, null, expiryFromNow(timeoutSeconds));
    }

    public static PendingAction targeting(Type type, String targetPlayerId, String targetPlayerName, int timeoutSeconds) {
        return new PendingAction(type, targetPlayerId, targetPlayerName, expiryFromNow(timeoutSeconds));
    }

    private static long expiryFromNow(int timeoutSeconds) {
        // A timeout below 1 is raised to 1 second, and multiplying by 1000L keeps the arithmetic
        // in long. A timeout of 30 gives now + 30000 ms, and 0 gives now + 1000 ms.
        return System.currentTimeMillis() + Math.max(1, timeoutSeconds) * 1000L;
    }
}
