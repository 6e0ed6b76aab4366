package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Интерфейс для построения компонентной модели API ADB
 */
public interface VersionService {

    /**
     * Default number of leading capture groups compared as integers, matching three-part versions
     * such as 6.12.2. Groups after these are compared as strings.
     */
    int VERSION_NUMBER_GROUPS = 3;
    /**
     * Numeric-group limit for two-part version numbers, for use as versionNumberGroups.
     */
    int ADPG_VERSION_NUMBER_GROUPS = 2;
    /**
     * Allowed only in a max bound. toVersion maps it to Integer.MAX_VALUE, so no real part exceeds
     * it. A min bound of "*" fails parsing and ends in IllegalArgumentException.
     */
    String MAX_VERSION_WILDCARD = "*";

    /**
     * Обновление версий по компонентой модели API ADB
     */
    void refreshVersions();

    /**
     * Получение списка версий для компонента и версии кластера
     *
     * @param componentName    имя компонента
     * @param adbClusterType   тип кластера
     * @return список версий компонента для версии кластера
     */
    List<ComponentVersionRecord> getComponentVersions(String componentName, ClusterType adbClusterType);

    /**
     * Проверка версии кластера на соответствие реквизитам совместимости
     *
     * @param cluster сущность кластера
     * @return результат прохождения проверок на версию кластера
     */
    boolean checkClusterVersion(ClusterEntity cluster);


    /**
     * Проверяет является ли {@code realVersion} больше или равной {@code minVersion} и меньше или равной {@code maxVersion}.
     * Считает указанные версии от наибольшего значения точки к наименьему, т.е. {@code 6.12.2 > 6.11.1}
     * <p>
     * Пример использования:
     * <br>{@code checkVersion("Greenplum Database 6.12.0 build 3 ...", "6.11.19", "6.12.2") -> true}
     * <br>{@code checkVersion("Greenplum Database 6.11.0 build 3 ...", "6.11.19", "6.12.2") -> false}
     *
     * @param pattern     паттерн {@code Pattern} для нахождения значения версии
     * @param realVersion постоянная версия
     * @param minVersion  минимальная версия
     * @param maxVersion  максимальная версия
     * @return {@code true}, если значение больше или равно {@code minVersion} и меньше или равно {@code maxVersion}
     */
    static boolean checkVersion(Pattern pattern, String realVersion, String minVersion, String maxVersion) {
        // Delegates with VERSION_NUMBER_GROUPS, so the first three groups are compared as
        // integers.
        return checkVersion(pattern, realVersion, minVersion, maxVersion, VERSION_NUMBER_GROUPS);
    }

    /**
     * Проверяет является ли {@code realVersion} больше или равной {@code minVersion} и меньше или равной {@code maxVersion}.
     * Считает указанные версии от наибольшего значения точки к наименьему, т.е. {@code 6.12.2 > 6.11.1}
     * Выполняются проверки сравнения Int32 значений только для групп паттерна регулярного выражения,
     * начная с первой до значения параметра {@code versionNumberGroups} включительно.
     * После того как в {@code realVersion} встретилось значение в промежутке между значениями {@code minVersion} и {@code maxVersion}
     * или равное одной из границ, последующие проверки {@code realVersion} только на не-Int32 значение больше {@code minVersion}
     * и на меньше {@code maxVersion}.
     * <p>
     * Пример использования:
     * <br>{@code checkVersion("Greenplum Database 6.12.0 build 3 ...", "6.11.19", "6.12.2", 3) -> true}
     * <br>{@code checkVersion("Greenplum Database 6.11.0 build 3 ...", "6.11.19", "6.12.2", 3) -> false}
     *
     * @param pattern          паттерн {@code Pattern} для нахождения значения версии
     * @param realVersion      постоянная версия
     * @param minVersion       минимальная версия
     * @param maxVersion       максимальная версия
     * @param versionNumberGroups лимит проверки Int32 значений в паттерне
     * @return {@code true}, если значение больше или равно {@code minVersion} и меньше или равно {@code maxVersion}
     */
    static boolean checkVersion(Pattern pattern, String realVersion, String minVersion, String maxVersion, int versionNumberGroups) {
        // Null values are rejected before any matching, and the message shows all three.
        if (realVersion == null || minVersion == null || maxVersion == null)
            throw new IllegalArgumentException("Version detection failed as some of provided values are null: realVersion %s, minVersion %s, maxVersion %s"
                    .formatted(realVersion, minVersion, maxVersion));
        // find() rather than matches(): the version may sit inside longer text, as in "Greenplum
        // Database 6.12.0 build 3 ...". Only the first match is used.
        Matcher mRealVersion = pattern.matcher(realVersion);
        boolean realVersionFound = mRealVersion.find();

        Matcher mMinVersion = pattern.matcher(minVersion);
        boolean minVersionFound = mMinVersion.find();

        Matcher mMaxVersion = pattern.matcher(maxVersion);
        boolean maxVersionFound = mMaxVersion.find();

        // The error message in the else branch names only the values that did not match.
        if (realVersionFound && minVersionFound && maxVersionFound) {
            // Only groups that took part in the match are counted.
            int groupCount = getGroupCount(mRealVersion);
            // The bound with fewer groups limits the string phase below.
            int boundsGroupCount = Integer.min(getGroupCount(mMinVersion), getGroupCount(mMaxVersion));

            // The real version must match at least as many groups as the bounds. Otherwise bound
            // groups would be compared against absent real groups.
            if (boundsGroupCount > groupCount)
                throw new IllegalArgumentException("Version detection failed as pattern failed.");
            // Once set, either flag stays set for the rest of the call, including the string
            // phase.
            boolean gtMinVersion = false; //режим проверки realVersion > minVersion
            boolean ltMaxVersion = false; //режим проверки realVersion < maxVersion
            try {
                // Example with real 6.12.0, min 6.11.19 and max 6.12.2. First, 6 equals both
                // bounds. Next, 12 is above 11 and equals 12, which sets gtMinVersion. Last, 0 is
                // checked only against max 2; it is below it, the loop breaks, and the result is
                // true. With real 6.11.0, the last part 0 is below 19 while gtMinVersion is still
                // false, so the result is false.
                for (int i = 1; i <= Math.min(groupCount, versionNumberGroups); i++) {
                    int realVersionPart = Integer.parseInt(mRealVersion.group(i));
                    int minVersionPart = Integer.parseInt(mMinVersion.group(i));
                    // Only the max part goes through toVersion, so "*" is accepted there; the min
                    // part is parsed strictly.
                    int maxVersionPart = toVersion(mMaxVersion.group(i));

                    // A part below min rejects only while all earlier parts equalled min; the same
                    // holds for max.
                    if ((!gtMinVersion && realVersionPart < minVersionPart)
                            || (!ltMaxVersion && realVersionPart > maxVersionPart))
                        return false; //не попадает в промежуток между minVersion и maxVersion (включительно)

                    if (realVersionPart > minVersionPart) gtMinVersion = true; //проверка идет только на realVersion < maxVersion
                    if (realVersionPart < maxVersionPart) ltMaxVersion = true; //проверка идет только на realVersion > minVersion

                    // When this breaks, both flags are already set, so the string phase cannot
                    // reject. A part equal to a bound keeps the loop going, so the next part is
                    // checked against that bound.
                    if ((realVersionPart > minVersionPart && realVersionPart != maxVersionPart)
                            || (realVersionPart < maxVersionPart && realVersionPart != minVersionPart))
                        break;
                    /*
                    т.е. если realVersionPart лежит между minVersionPart и maxVersionPart (включительно) тогда пропускаем проверку
                    дальнейших паттернов, но обе границы проверяем при равенстве realVersionPart этим границам
                    */

                }
            } catch (NumberFormatException ex) {
                // Callers see only IllegalArgumentException for malformed input. A missing min
                // group reaches Integer.parseInt as null and lands here as well.
                throw new IllegalArgumentException("Version detection failed as not-number value provided: " + ex.getMessage());
            }
            // Groups after versionNumberGroups, up to the smaller bound's group count, are
            // compared with String.compareTo. That comparison is lexicographic, so "10" sorts
            // before "9".
            if (boundsGroupCount > versionNumberGroups) {
                for (int i = versionNumberGroups + 1; i <= boundsGroupCount; i++) {
                    String realVersionPart = mRealVersion.group(i);
                    String minVersionPart = mMinVersion.group(i);
                    String maxVersionPart = mMaxVersion.group(i);
                    if ((!gtMinVersion && realVersionPart.compareTo(minVersionPart) < 0)
                            || (!ltMaxVersion && realVersionPart.compareTo(maxVersionPart) > 0))
                        return false;
                }
            }
            // Reached when every checked group stayed within the bounds, with the borders
            // included.
            return true;
        } else
            throw new IllegalArgumentException("Version detection failed as version values doesn't follow pattern %s: "
                    .formatted(pattern.toString())  + (realVersionFound ? "" : "realVersion (%s)".formatted(realVersion))
                    + (minVersionFound ? "" : "minVersion (%s)".formatted(minVersion))
                    + (maxVersionFound ? "" : "maxVersion (%s)".formatted(maxVersion)));
    }

    /**
     * Counts the leading groups that took part in the match. If group i is null, only the groups
     * before it count: groups 1 and 2 matched and group 3 did not gives 2. Group 0 is the whole
     * match and is never null after a successful find().
     */
    private static int getGroupCount(Matcher mRealVersion) {
        int groupCount = mRealVersion.groupCount();
        for (int i = 1; i <= groupCount; i++)
            if (mRealVersion.group(i) == null)
                return i - 1;
        return groupCount;
    }

    /**
     * Only "*" is special. Any other non-numeric value throws NumberFormatException, and value
     * must not be null.
     */
    static int toVersion(String value) {
        return value.equals(MAX_VERSION_WILDCARD) ? Integer.MAX_VALUE : Integer.parseInt(value);
    }

    /**
     * Reads the major version from group 1 of ADB_PATTERN. It falls back to ADB_VERSION_6 in three
     * cases: no match, a non-numeric group, or any IllegalArgumentException from fromValue.
     * NumberFormatException is a subclass of IllegalArgumentException, so the same catch covers
     * it.
     */
    static AdbVersion getClusterMajorVersion(String version) {
        Matcher versionMatcher = ClusterVersionPatterns.ADB_PATTERN.matcher(version);
        if (versionMatcher.find()) {
            try {
                return AdbVersion.fromValue(Integer.parseInt(versionMatcher.group(1)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return AdbVersion.ADB_VERSION_6;
    }

    /**
     * Because of that fallback, an unmatched or unrecognised version string also counts as 6.
     */
    static boolean isGp6(String version) {
        return getClusterMajorVersion(version) == AdbVersion.ADB_VERSION_6;
    }
}
