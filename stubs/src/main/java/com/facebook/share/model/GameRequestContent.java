/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent.
 */
package com.facebook.share.model;

/**
 * This stub keeps only the message and a single recipient. The SDK's class also carries a title,
 * data, action type, object id, filters and suggestions.
 */
public final class GameRequestContent {
    private final String message;
    private final String to;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.to = builder.to;
    }

    public String getMessage() {
        return message;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        private String message;
        private String to;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
