/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cube.impl.connection;

public class Service {
}
