/*
 * A numeric range with double bounds, used for character offsets; it is empty when both bounds are
 * NaN or min is not below max.
 */
package jedit.utils;

public class Interval {

    private double d_min;
    private double d_max;

    public Interval() {
	this(Double.NaN, Double.NaN);
    }

    public Interval(double min, double max) {
	d_min = min;
	d_max = max;
    }

    /**
     * Returns the overlap, or a NaN interval when disjoint; e.g. [3,4] with [5,30] gives empty,
     * while [3,4] with [4,9] gives [4,4], which isEmpty also reports as empty.
     */
    public Interval intersect(Interval with) {
	// disjoint intervals (shared bounds still intersect)
	if ((d_min > with.d_max) || (d_max < with.d_min))
	    return new Interval();
	double min = Math.max(d_min, with.d_min);
	double max = Math.min(d_max, with.d_max);
	return new Interval(min,max);
    }

    /**
     * Smallest interval covering both, including any gap between them.
     */
    public Interval concat(Interval with) {
	return new Interval(Math.min(d_min,with.d_min),
			    Math.max(d_max,with.d_max));
    }

    public double getMin() {
	return d_min;
    }

    public double getMax() {
	return d_max;
    }

    public double getSpan() {
	return d_max - d_min;
    }

    public void setMin(double min) {
	d_min = min;
    }

    public void setMax(double max) {
	d_max = max;
    }

    public boolean isEmpty() {
	return (Double.isNaN(d_min) && Double.isNaN(d_max)) || (d_min >= d_max);
    }

    public boolean isIn(double d) {
	return (d >= d_min && d <= d_max);
    }

    public String toString() {
	if (isEmpty())
	    return "[]";
	return "[ "+d_min+", "+d_max+" ]";
    }

    public static void main(String[] args) {
	Interval i = new Interval(3,4);
	Interval i2 = new Interval(5,30);
	System.out.println("intersection: "+i2.intersect(i)+
			   "/"+i.intersect(i2));
    }

}
