package io.arenadata.adbm.core.camel.restore.self;

/**
 * Маршруты для запуска восстановления
 */
public interface StartRestoreRoutes {
	/**
	 * Проверка того, что кластеру нужна новая конфигурация бекапа, и ее применение, если требуется
	 */
	String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:startRestore_checkClusterNeedsNewBackupConfig";
	/**
	 * Запись маршрута запуска проверки бекапов
	 */
	String DIRECT_START_VERIFICATION_BACKUPS = "direct:startRestore_startVerificationBackups";
	/**
	 * Запись маршрута обработки запроса на восстановление
	 */
	String DIRECT_PROCESS_RESTORE_REQUEST = "direct:startRestore_processRestoreRequest";
	/**
	 * Запись маршрута, отвечающего за создание сущности восстановления
	 */
	String DIRECT_CREATE_RESTORE_ENTITY = "direct:startRestore_createRestoreEntity";
	/**
	 * Запись маршрута восстановления бекапа
	 */
	String DIRECT_START_RESTORE_BACKUP = "direct:startRestore_startRestoreBackup";
	/**
	 * Запись маршрута, проверяющего бекап после верификации
	 */
	String DIRECT_CHECK_BACKUP_STATUS = "direct:startRestore_checkBackupStatus";
	/**
	 * Запись маршрута остановки кластера ADB
	 */
	String DIRECT_STOP_ADB_CLUSTER = "direct:startRestore_stopAdbClsuter";
	/**
	 * Запись маршрута восстановления кластера ADB
	 */
	String DIRECT_RECOVER_ADB_CLUSTER = "direct:startRestore_recoverAdbCluster";
	/**
	 * Запись маршрута завершения восстановления
	 */
	String DIRECT_FINISH = "direct:startRestore_finish";
	/**
	 * Запись маршрута обработки ошибок
	 */
	String DIRECT_ERROR = "direct:startRestore_error";
	/**
	 * Запись маршрута переключения timeline кластера
	 */
	String DIRECT_SWITCH_CLUSTER_TIMELINE = "direct:startRestore_switchAdbClusterTimeline";
	/**
	 * Запись маршрута, проверяющего, что кластер остановлен
	 */
	String DIRECT_CHECK_CLUSTER_STOPPED = "direct:startRestore_checkClusterIsStopped";
}
