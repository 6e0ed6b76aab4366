/*
 * Starts an action route that applies a new or changed backup configuration to a cluster. The
 * create paths treat the context id as a cluster id, while the update paths treat it as an
 * existing backup config id: they reject an already applied config and then load its cluster. All
 * four paths meet in execute, which refuses clusters that belong to a group, creates a parent
 * action and builds an exchange. That exchange carries the target cluster, the new config entity,
 * an optional S3 CA certificate upload request and, on update, the old config id, and is handed to
 * the route service. The route type passed in decides which route runs.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper.CreateBackupConfigRequestMapper;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.ApplyBackupConfigService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.common.UsernameWrapper;
import io.arenadata.adbm.core.exception.NotAllowedChangesInBackupConfigException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.CertificateRepository;
import io.arenadata.adbm.core.repository.pg.S3StorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;
import io.vertx.core.Future;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ApplyBackupConfigServiceImpl implements ApplyBackupConfigService {

  private static final Logger log = LoggerFactory.getLogger(ApplyBackupConfigServiceImpl.class);

  private final ActionFactory actionFactory;
  private final ApiClusterService apiClusterService;
  private final ActionRouteService actionRouteService;
  private final BackupStorageService backupStorageService;
  private final FutureExecutor futureExecutor;
  private final BackupConfigService backupConfigService;
  private final S3StorageRepository s3StorageRepository;
  private final CertificateRepository certificateRepository;
  private final CreateBackupConfigRequestMapper backupConfigMapper;
  private final MessageProvider messageProvider;


  /**
   * The route service is the bean qualified as binaryBackupActionRouteExecutorService, so every
   * route started here goes through that executor rather than another ActionRouteService.
   */
  public ApplyBackupConfigServiceImpl(ActionFactory actionFactory,
                                      ApiClusterService apiClusterService,
                                      @Qualifier("binaryBackupActionRouteExecutorService")
                                          ActionRouteService actionRouteService,
                                      BackupStorageService backupStorageService,
                                      FutureExecutor futureExecutor,
                                      BackupConfigService backupConfigService,
                                      S3StorageRepository s3StorageRepository,
                                      CertificateRepository certificateRepository,
                                      CreateBackupConfigRequestMapper backupConfigMapper,
                                      MessageProvider messageProvider) {
    this.actionFactory = actionFactory;
    this.apiClusterService = apiClusterService;
    this.actionRouteService = actionRouteService;
    this.backupStorageService = backupStorageService;
    this.futureExecutor = futureExecutor;
    this.backupConfigService = backupConfigService;
    this.s3StorageRepository = s3StorageRepository;
    this.certificateRepository = certificateRepository;
    this.backupConfigMapper = backupConfigMapper;
    this.messageProvider = messageProvider;
  }

  @Override
  public Future<ActionDto> create(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
    // The context id is the cluster id, and the null config id keeps BACKUP_CONFIG_ID out of the
    // exchange, which is what marks this as a create.
    return execute(context, apiClusterService.get(context.getId()), null, RouteType.APPLY_BACKUP_CONFIG);
  }

  @Override
  public Future<ActionDto> update(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
    // The context id here is the backup config being replaced; its cluster comes from that stored
    // config, not from the request.
    return execute(context, getClusterFromOldConfig(context), context.getId(), RouteType.APPLY_BACKUP_CONFIG);
  }

  @Override
  public Future<ActionDto> createAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
    // Same as create, but runs the ADPG_APPLY_BACKUP_CONFIG route with its own start action type
    // and origin.
    return execute(context, apiClusterService.get(context.getId()), null,
            RouteType.ADPG_APPLY_BACKUP_CONFIG);
  }

  @Override
  public Future<ActionDto> updateAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
    return execute(context, getClusterFromOldConfig(context), context.getId(),
            RouteType.ADPG_APPLY_BACKUP_CONFIG);
  }

  /**
   * The config is read in blocking code; an APPLIED config throws there, so the compose is skipped
   * and the cluster is never fetched. For example, an update of a config in APPLIED status fails
   * with NotAllowedChangesInBackupConfigException.
   */
  private Future<ClusterDto> getClusterFromOldConfig(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
    return futureExecutor.tryExecuteBlocking(() -> {
      BackupConfigEntity backupConfig = backupConfigService.get(context.getId());
      if (backupConfig.getStatus() == BackupConfigStatus.APPLIED) {
        throw new NotAllowedChangesInBackupConfigException();
      }
      return backupConfig.getClusterId();
    }).compose(apiClusterService::get);
  }

  /**
   * Everything runs inside compose, so a failed cluster lookup or any exception thrown here fails
   * the returned future and no route is started.
   */
  private Future<ActionDto> execute(
      ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context,
      Future<ClusterDto> clusterFuture,
      Integer backupConfigId,
      RouteType routeType) {
    return clusterFuture.compose(clusterDto -> {
      // Grouped clusters are rejected before any action is created, so a refused request leaves no
      // action record behind.
      if (clusterDto.getClusterGroup() != null) {
        throw new IllegalArgumentException(
            messageProvider.get(TranslatedMessage.CLUSTER_GROUP_ACTION_NOT_ALLOWED));
      }
      // The action must exist before the exchange is built, because its id is written into both
      // the config entity and the config storage record.
      val action = createAction(clusterDto.getId(), routeType, context);
      val exchangeDto = createExchangeDto(clusterDto, context.getRequest(), context.getCurrentUsername(),
          action, backupConfigId);
      return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(), clusterDto.getGuid(),
          clusterDto.getName(), routeType, action, exchangeDto));
    });
  }

  /**
   * Combines server-side values (cluster, action, storage version) with the request's storage
   * choice and mapped fields into the entity the route stores as the new config.
   */
  private ExchangeDto createExchangeDto(final ClusterDto cluster,
      CreateBackupConfigRequestDto request,
      String username,
      ActionEntity action,
      Integer backupConfigId) {
    ExchangeDto exchangeDto = new ExchangeDto();
    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());

    // Takes the highest version of the chosen storage, so the new config is tied to the storage
    // settings current at request time.
    val backupStorage = backupStorageService.getByIdAndMaxVersion(request.getStorageOps().getStorageId());
    // The username is wrapped with the request so the mapper can record who made the config.
    val backupConfigEntity = backupConfigMapper.toRight(new UsernameWrapper<>(request, username));
    val backupConfigStorage = new BackupConfigStorageRecord();
    backupConfigStorage.setRelativePath(request.getStorageOps().getRelativePath());
    backupConfigStorage.setActionId(action.getId());
    backupConfigStorage.setBackupStorageId(backupStorage.getId());
    // Storing id and version together pins this config to that exact storage version even if the
    // storage is edited later.
    backupConfigStorage.setBackupStorageVersion(backupStorage.getVersion());
    backupConfigEntity.setBackupConfigStorageWrapper(BackupConfigStorageWrapper.builder()
        .backupStorage(backupStorage)
        .backupConfigStorage(backupConfigStorage)
        .build());
    // Timeline, action and cluster ids come from the resolved cluster and action, never from the
    // request body.
    backupConfigEntity.setTimelineId(cluster.getTimelineId());
    backupConfigEntity.setActionId(action.getId());
    backupConfigEntity.setClusterId(cluster.getId());

    exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfigEntity);
    // The attribute is set even when the helper returns null, as it does for non-S3 storage.
    exchangeDto.setRouteAttribute(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST, createUpdateS3SslRequest(backupStorage));

    // Only the update paths pass a config id, so the presence of this attribute is what
    // distinguishes an update exchange.
    if (backupConfigId != null) {
      exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfigId);
    }
    return exchangeDto;
  }

  /**
   * Builds a parent action (hasChildren true) typed with the route's start action and origin, and
   * records the current user and request host.
   */
  private <T extends CreateBackupConfigRequestDto> ActionEntity
    createAction(int clusterId, RouteType routeType, ApiPojoIdRequestContext<T> context) {
    return actionFactory.create(clusterId, CreateActionParam.builder()
        .type(routeType.getStartAction())
        .username(context.getCurrentUsername())
        .hostname(context.getHost())
        .hasChildren(true)
        .origin(routeType.getActionOrigin())
        .build());
  }

  /**
   * Returns null for any non-S3 storage. For S3 it also returns null when no S3 record matches
   * this storage id and version, when that record has no CA certificate id (map turns a null id
   * into empty), or when the certificate is not found. Otherwise the stored content is decoded and
   * sent with its file name.
   */
  private UploadSslCertificateRequest createUpdateS3SslRequest(BackupStorageRecord backupStorage) {
    if (backupStorage.getType() != StorageType.s3) {
      return null;
    }

    return s3StorageRepository.getByBackupStorageIdAndVersion(backupStorage.getId(), backupStorage.getVersion())
            .map(S3StorageRecord::getCaCertId)
            .flatMap(certificateRepository::get)
            .map(certificate -> UploadSslCertificateRequest.builder()
                    .fileName(certificate.getFilename())
                    .certificate(CertificateUtil.decodeCertificate(certificate.getContent()))
                    .build())
            .orElse(null);
  }

}
