/*
 * Immutable record of one song on the device. It holds the name shown in lists, the media store
 * id, the file path the players load, and the album and artist names.
 */
package game.framework.core;

/**
 * One row of the media store.
 */
public class Song {
    private final String displayName;
    private final int id;
    private final String path;
    private final String album;
    private final String artist;

    public Song(String displayName, int id, String path, String album, int albumId, String artist, int artistId) {
        this.displayName = displayName;
        this.id = id;
        this.path = path;
        this.album = album;
        this.artist = artist;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }
}
