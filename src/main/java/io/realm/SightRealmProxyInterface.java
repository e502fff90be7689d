/*
 * Declares paired realmGet$ and realmSet$ accessors for nine fields of a sight: name, description,
 * share and notification texts, image URL, category, latitude, longitude and radius. Each getter's
 * return type matches its setter's parameter: String for texts and the URL, int for category,
 * double for coordinates and radius.
 */
package io.realm;

public interface SightRealmProxyInterface {
    public String realmGet$shareText();
    public void realmSet$shareText(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$notificationText();
    public void realmSet$notificationText(String value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public int realmGet$category();
    public void realmSet$category(int value);
    public double realmGet$radius();
    public void realmSet$radius(double value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$imageURL();
    public void realmSet$imageURL(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
}
