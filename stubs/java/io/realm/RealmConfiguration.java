package io.realm;

/**
 * Stand-in for Realm's configuration (see Realm): the file name and schema version the app sets.
 */
public final class RealmConfiguration {

    final String name;
    final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;

        /**
         * A null or empty name is accepted here, whereas Realm's builder throws
         * IllegalArgumentException for it.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
