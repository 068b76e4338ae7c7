// Stand-in for the host platform: the internationalisation service.
package kd.bos.inte.api;

public interface IInteService {
	/** The language the user chose, or null when the user follows the system. */
	EnabledLang getUserLang(Long userId);
}
