/*
 * Shifts a latitude/longitude pair by a polynomial-and-sine offset, unless the point lies outside
 * a fixed rectangle, and writes the result into a caller's array. transform tests the rectangle
 * with outOfChina, gets raw offsets from transformLat and transformLon around lon 105 and lat 35,
 * then scales them to degrees with the constants a and ee.
 */
package wyd.android.location;

public class CorrectOffset {
	/**
	 * Has more digits than a double can hold; it parses to the same double as Math.PI.
	 */
	static final double pi = 3.14159265358979324;
	static final double a = 6378245.0;
	static final double ee = 0.00669342162296594323;

	/**
	 * 火星归正
	 * @param lat 纬度
	 * @param lon 经度
	 * @param newpoint 输出：[0] 纬度，[1] 经度
	 */
	public static void transform(double lat, double lon, double[] newpoint) {
        // A point outside the box is copied through unchanged (lon 150 comes back as it went in).
        // newpoint must hold at least two elements.
        if (outOfChina(lat, lon)) {
            newpoint[0] = lat;
            newpoint[1] = lon;
            return;
        }
        // For lat 40 and lon 116 both polynomials get x = 11, y = 5.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        
        // magic is 1 - ee·sin²(lat). Dividing by a(1-ee)/magic^1.5 and by a·cos(lat)/sqrt(magic),
        // each times pi/180, turns the raw offsets into degrees, so the longitude shift grows as
        // cos(lat) shrinks.
        dLat = (dLat * 180.0) / (((a * (1 - ee)) / (magic * sqrtMagic)) * pi);
        dLon = (dLon * 180.0) / ((a / sqrtMagic * Math.cos(radLat)) * pi);
        
        newpoint[0] = lat + dLat;
        newpoint[1] = lon + dLon;
        return;
    }
	
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
				* pi)) * 2.0 / 3.0;
		return ret;
	}

	private static boolean outOfChina(double lat, double lon) {
		// The tests are strict, so a point exactly on lon 72.004 still counts as inside.
		if (lon < 72.004 || lon > 137.8347) 
			return true;
		if (lat < 0.8293 || lat > 55.8271) 
			return true;
		return false;
	}
}
