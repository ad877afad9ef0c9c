package host;

/** What a service gives the notification it owns: the service itself (see BaseMusicService). */
public interface NotificationHost {
}
