package com.fa13.android.api;

import java.util.Objects;

/** A remembered team; toString() is what the settings keep and build() reads it back. */
public class TeamInfo {
    private static final String DELIMITER = ";";

    private String id;
    private String name;
    private TeamType type;
    private String allName;

    public static TeamInfo build(String value) {
        String[] parts = value.split(DELIMITER, -1);
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.setId(parts[0].isEmpty() ? null : parts[0]);
        teamInfo.setName(parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null);
        teamInfo.setType(parts.length > 2 && !parts[2].isEmpty() ? TeamType.valueOf(parts[2]) : null);
        teamInfo.setAllName(parts.length > 3 && !parts[3].isEmpty() ? parts[3] : null);
        return teamInfo;
    }

    public boolean isDefined() {
        return id != null && type != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TeamType getType() {
        return type;
    }

    public void setType(TeamType type) {
        this.type = type;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TeamInfo)) return false;
        TeamInfo other = (TeamInfo) o;
        return Objects.equals(id, other.id) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    @Override
    public String toString() {
        return (id == null ? "" : id) + DELIMITER + (name == null ? "" : name) + DELIMITER
                + (type == null ? "" : type.name()) + DELIMITER + (allName == null ? "" : allName);
    }
}
