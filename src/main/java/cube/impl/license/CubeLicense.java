/*
 * Empty class whose instances CubeService.setLicense accepts; it holds no fields.
 */
package cube.impl.license;

public class CubeLicense {
}
