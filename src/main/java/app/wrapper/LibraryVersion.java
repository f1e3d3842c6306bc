/*
 * Value object holding a library name and a version string, compared, hashed and printed by both
 * fields.
 */
package app.wrapper;

import app.util.AppBarUtils;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // The version must not be null. The name is not checked here, but equals and hashCode call
        // methods on it, so a null name fails there.
        if (version != null) {
            this.version = version;
        } else {
            throw new NullPointerException("Null version");
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals;
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            if (this.libraryName.equals(other.libraryName) && this.version.equals(other.version)) {
                equals = true;
            } else {
                equals = false;
            }
            if (equals) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash with the constant 1000003 and then XORs in the version hash. Equal
        // objects have equal fields, so they get equal hashes.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LibraryVersion{libraryName=");
        builder.append(this.libraryName);
        builder.append(", version=");
        return AppBarUtils.appendAndBuild(builder, this.version, "}");
    }
}
