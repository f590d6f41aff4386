/*
 * Read-only player profile for the support conversation, filled only through Builder.
 * showConversation copies every getter into the map it sends.
 */
package com.example.sdklibrary.bean;

/** 客服会话的玩家信息 */
public class PlayerInfo {
    private String playerName;
    private String playerUid;
    private String serverId;
    private String vipRank;
    /**
     * Passed on as text, unchanged.
     */
    private String totalRecharge;
    /**
     * False unless the builder sets it.
     */
    private boolean staffService;

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerUid() {
        return playerUid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipRank() {
        return vipRank;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public boolean isStaffService() {
        return staffService;
    }

    /**
     * Every setter writes straight into one PlayerInfo, and build returns that same object. A
     * setter called after build therefore changes the instance already returned, and a second
     * build returns the same reference.
     */
    public static class Builder {
        /**
         * Created along with the builder, so each builder produces exactly one PlayerInfo.
         */
        private final PlayerInfo info = new PlayerInfo();

        public Builder setPlayerName(String playerName) {
            info.playerName = playerName;
            return this;
        }

        public Builder setPlayerUid(String playerUid) {
            info.playerUid = playerUid;
            return this;
        }

        public Builder setServerId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder setVipRank(String vipRank) {
            info.vipRank = vipRank;
            return this;
        }

        public Builder setTotalRecharge(String totalRecharge) {
            info.totalRecharge = totalRecharge;
            return this;
        }

        public Builder setStaffService(boolean staffService) {
            info.staffService = staffService;
            return this;
        }

        /**
         * Performs no validation; unset string fields stay null.
         */
        public PlayerInfo build() {
            return info;
        }
    }
}
