// Stand-in for the QR code scanner library's API used by this app: written for this app, not
// the library maker's code. It opens no camera.
package cn.bertsir.zbar;

public class Qr {

    /** What a scan read. */
    public static class ScanResult {
        private final String content;

        public ScanResult(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
