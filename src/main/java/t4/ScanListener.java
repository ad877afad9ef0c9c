package t4;

/**
 * Told when a library scan (ScanSettings.scan) has finished.
 */
public interface ScanListener {
    void onScanFinished(boolean updated);
}
