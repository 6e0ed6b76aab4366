-- Database schema of the service, for PostgreSQL 15: schema adbm as the jOOQ model in
-- io.arenadata.adbm.db.model describes it (enum types, tables, keys, the check and the indexes),
-- the Quartz JDBC job store tables (tables_postgres.sql of Quartz 2.3.2) in schema quartz, and the
-- adbm.component_version rows that VersionServiceImpl reads. Safe to apply on every start:
--   psql -v ON_ERROR_STOP=1 -h 127.0.0.1 -U adbm adbm -f 001_adbm/src/main/resources/db/schema.sql
-- The jOOQ model holds no delete rules; ON DELETE is set where the service deletes a parent row
-- and leaves the rows that refer to it (cluster, action, backup, restore, restore point, backup
-- config and cluster group removal).

SET client_min_messages = warning;

CREATE SCHEMA IF NOT EXISTS adbm;
CREATE SCHEMA IF NOT EXISTS quartz;
-- gin_trgm_ops for the GIN index on restore_point.name (searched with ILIKE).
CREATE EXTENSION IF NOT EXISTS pg_trgm WITH SCHEMA public;

DO $$ BEGIN CREATE TYPE adbm.action_origin AS ENUM ('binary_backup', 'logical_backup'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.action_status AS ENUM ('awaiting', 'done', 'failed', 'started', 'stopped', 'terminating', 'unknown', 'warning'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.action_type AS ENUM ('api', 'cmd', 'internal', 'sql'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.archive_mode AS ENUM ('off', 'on', 'always'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.availability_status AS ENUM ('Available', 'Not Available'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.backup_config_status AS ENUM ('draft', 'verified', 'applied', 'verifying', 'applying'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.backup_status AS ENUM ('done', 'failed', 'init', 'resume', 'running', 'terminating', 'invalid', 'stopped', 'unknown'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.backup_storage_status AS ENUM ('draft', 'saved', 'verified'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.backup_type AS ENUM ('diff', 'full', 'incr'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.buffer_size AS ENUM ('1', '2', '4', '8', '16', '32', '64', '128', '256', '512'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.buffer_size_unit AS ENUM ('KB', 'MB'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.bundle_limit_unit AS ENUM ('KB', 'MB', 'GB', 'TB', 'PB'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.bundle_size_unit AS ENUM ('MB', 'GB', 'TB', 'PB'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.cluster_issue_type AS ENUM ('unavailable', 'unsupported_version', 'archiving_failure'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.cluster_state AS ENUM ('UP', 'DOWN', 'REQUIRE_AGENT_UPGRADE'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.cluster_type AS ENUM ('ADB', 'ADPG', 'UNKNOWN'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.component_name AS ENUM ('cluster', 'agent', 'pgbackrest'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.compress_type AS ENUM ('bz2', 'gz', 'lz4', 'none', 'zst'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.endpoint_type AS ENUM ('commonRequest', 'commonResponse', 'childRequest', 'childResponse', 'grpc', 'childExternalRequest'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.fast_start AS ENUM ('n', 'y'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.group_state AS ENUM ('INIT', 'CONFIGURED', 'JOINED', 'PROMOTING', 'LEADER'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.job_status AS ENUM ('done', 'error', 'running', 'unknown'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.lock_type AS ENUM ('exec_binary', 'term_binary', 'exec_rp', 'exec_logical'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.log_level AS ENUM ('debug', 'detail', 'error', 'info', 'off', 'trace', 'warn'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.logical_backup_compression_type AS ENUM ('gzip', 'zstd'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.logical_backup_repo_type AS ENUM ('cifs', 'posix', 's3', 'dds'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.logical_backup_status AS ENUM ('init', 'running', 'failed', 'done'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.logical_backup_type AS ENUM ('full', 'incr'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.logical_restore_status AS ENUM ('init', 'running', 'failed', 'done'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.mirror_restore_mode AS ENUM ('no', 'sequential', 'parallel'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.repo_type AS ENUM ('azure', 'cifs', 'gcs', 'posix', 's3'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.response_type AS ENUM ('direct', 'async'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.restore_status AS ENUM ('init', 'running', 'failed', 'done'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.restore_tables_status AS ENUM ('init', 'running', 'done', 'failed'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.restore_target_type AS ENUM ('RP_NAME', 'TIME', 'BACKUP_NAME'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.restore_type AS ENUM ('streaming', 'self-restore', 'copy', 'table-restore'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.resume_handler_type AS ENUM ('streaming_noop', 'streaming_no', 'streaming_pause', 'streaming_bring_online', 'streaming_immediate_recovery'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.rp_streaming_error_handling_mode AS ENUM ('no', 'pause', 'bring_online'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.s3_key_type AS ENUM ('shared'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.s3_uri_type AS ENUM ('host', 'path'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.storage_status AS ENUM ('Sufficient space', 'Almost full', 'Critical', 'Unknown'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.storage_type AS ENUM ('azure', 'cifs', 'gcs', 'posix', 's3'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.stream_log_status AS ENUM ('init', 'done', 'failed'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN CREATE TYPE adbm.stream_status AS ENUM ('init', 'impossible', 'ready', 'restoring', 'streaming', 'down', 'terminating', 'restored', 'paused', 'cancelled', 'copying'); EXCEPTION WHEN duplicate_object THEN NULL; END $$;

CREATE TABLE IF NOT EXISTS adbm.agent_response (
    cluster_id integer NOT NULL,
    action_id uuid NOT NULL,
    request_id uuid NOT NULL,
    response_type adbm.response_type NOT NULL,
    response_data jsonb,
    CONSTRAINT pk_adbm_agent_response_id UNIQUE (cluster_id, action_id, request_id, response_type)
);

CREATE TABLE IF NOT EXISTS adbm.backup_storage (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    version integer NOT NULL,
    name varchar NOT NULL,
    type adbm.storage_type NOT NULL,
    path varchar NOT NULL,
    create_time timestamp(6) NOT NULL,
    status adbm.backup_storage_status NOT NULL,
    CONSTRAINT pk_adbm_backup_storage PRIMARY KEY (id, version)
);

CREATE TABLE IF NOT EXISTS adbm.certificate (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    content text NOT NULL,
    filename varchar NOT NULL,
    not_before timestamp(6),
    not_after timestamp(6),
    ca_path varchar,
    CONSTRAINT certificate_id PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS adbm.cluster (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    name varchar NOT NULL,
    type adbm.cluster_type NOT NULL DEFAULT 'ADB'::adbm.cluster_type,
    version varchar NOT NULL,
    backup_config_id integer,
    is_active boolean NOT NULL DEFAULT true,
    timeline_id integer DEFAULT 1,
    state adbm.cluster_state NOT NULL DEFAULT 'DOWN'::adbm.cluster_state,
    is_backup_config_valid boolean NOT NULL DEFAULT true,
    logical_backup_config_id integer,
    allowed_actions text[] NOT NULL DEFAULT '{}'::text[],
    guid uuid,
    CONSTRAINT pk_cluster_id PRIMARY KEY (id),
    CONSTRAINT unique_cluster_guid UNIQUE (guid)
);

CREATE TABLE IF NOT EXISTS adbm.action (
    id uuid NOT NULL,
    parent_id uuid,
    name varchar NOT NULL,
    status adbm.action_status NOT NULL DEFAULT 'started'::adbm.action_status,
    start_time timestamp(6) NOT NULL,
    update_time timestamp(6),
    username varchar NOT NULL,
    cluster_id integer NOT NULL,
    last_step varchar,
    result varchar,
    host varchar NOT NULL,
    level integer NOT NULL DEFAULT 0,
    route_id uuid,
    start_options text,
    origin adbm.action_origin NOT NULL DEFAULT 'binary_backup'::adbm.action_origin,
    progress numeric(5,2),
    execution_tree text,
    CONSTRAINT pk_adbm_action_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_action_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id),
    CONSTRAINT fk_adbm_action_parent_id FOREIGN KEY (parent_id) REFERENCES adbm.action (id)
);

CREATE TABLE IF NOT EXISTS adbm.action_progress (
    action_id uuid NOT NULL,
    segment_id integer NOT NULL,
    role char(1) NOT NULL DEFAULT 'p'::bpchar,
    complete bigint NOT NULL DEFAULT 0,
    total bigint NOT NULL,
    update_time timestamp(6),
    CONSTRAINT pk_adbm_action_progress PRIMARY KEY (action_id, segment_id, role),
    CONSTRAINT fk_adbm_action_progress_action_id FOREIGN KEY (action_id) REFERENCES adbm.action (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.backup_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    buffer_size adbm.buffer_size DEFAULT '1'::adbm.buffer_size,
    buffer_size_unit adbm.buffer_size_unit DEFAULT 'MB'::adbm.buffer_size_unit,
    compress_type adbm.compress_type DEFAULT 'gz'::adbm.compress_type,
    compress_level integer,
    db_timeout integer DEFAULT 1800000,
    protocol_timeout integer DEFAULT 1830000,
    io_timeout integer DEFAULT 60000,
    job_timeout integer DEFAULT 900,
    process_max integer DEFAULT 1,
    stanza_name varchar NOT NULL DEFAULT 'seg'::character varying,
    full_num integer NOT NULL DEFAULT 3,
    diff_num integer NOT NULL,
    console_log_level adbm.log_level NOT NULL DEFAULT 'info'::adbm.log_level,
    file_log_level adbm.log_level NOT NULL DEFAULT 'info'::adbm.log_level,
    log_path varchar NOT NULL DEFAULT '/home/gpadmin/gpAdminLogs'::character varying,
    fast_start adbm.fast_start NOT NULL DEFAULT 'y'::adbm.fast_start,
    username varchar NOT NULL,
    create_time timestamp(6) NOT NULL,
    timeline_id integer DEFAULT 1,
    bundle_size integer DEFAULT 100,
    bundle_size_unit adbm.bundle_size_unit DEFAULT 'MB'::adbm.bundle_size_unit,
    bundle_limit integer DEFAULT 2,
    bundle_limit_unit adbm.bundle_limit_unit DEFAULT 'MB'::adbm.bundle_limit_unit,
    status adbm.backup_config_status NOT NULL DEFAULT 'draft'::adbm.backup_config_status,
    repo_hash varchar NOT NULL DEFAULT ''::character varying,
    use_block_incremental_backup boolean NOT NULL DEFAULT false,
    metadata jsonb,
    primary_count integer GENERATED ALWAYS AS (jsonb_array_length(jsonb_path_query_array(metadata,
        '$.segmentHostConfigurations[*].segmentConfigurations[*].configuration ? (@.role == "p")'))) STORED,
    total_num integer DEFAULT 40,
    tmp_dir varchar(4096) DEFAULT '/tmp/adbm/table_restore'::character varying,
    tmp_port_base integer DEFAULT 12000,
    tmp_process_max integer DEFAULT 1,
    archive_command varchar,
    archive_timeout integer DEFAULT 60000,
    exclude_path varchar,
    action_id uuid,
    version integer NOT NULL DEFAULT 1,
    cluster_id integer NOT NULL DEFAULT 1,
    use_checksums boolean NOT NULL DEFAULT false,
    archive_mode adbm.archive_mode NOT NULL DEFAULT 'on'::adbm.archive_mode,
    CONSTRAINT pk_adbm_backup_config_id PRIMARY KEY (id),
    CONSTRAINT fk_backup_config_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id),
    CONSTRAINT check_adbm_backup_config_db_timeout_protocol_timeout CHECK ((protocol_timeout > db_timeout))
);

CREATE TABLE IF NOT EXISTS adbm.backup (
    guid uuid NOT NULL,
    cluster_id integer NOT NULL,
    name varchar,
    backup_type adbm.backup_type NOT NULL DEFAULT 'incr'::adbm.backup_type,
    backup_config_id integer NOT NULL,
    action_id uuid NOT NULL,
    status adbm.backup_status NOT NULL DEFAULT 'init'::adbm.backup_status,
    start_time timestamp(6) NOT NULL,
    update_time timestamp(6),
    metadata json,
    is_delta boolean NOT NULL DEFAULT true,
    progress json,
    db_size bigint,
    size bigint,
    finish_time timestamp(6),
    CONSTRAINT pk_adbm_backup_guid PRIMARY KEY (guid),
    CONSTRAINT fk_adbm_backup_action_id FOREIGN KEY (action_id) REFERENCES adbm.action (id),
    CONSTRAINT fk_adbm_backup_backup_config_id FOREIGN KEY (backup_config_id) REFERENCES adbm.backup_config (id),
    CONSTRAINT fk_adbm_backup_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.backup_config_storage (
    backup_config_id integer NOT NULL,
    backup_storage_id integer NOT NULL,
    backup_storage_version integer NOT NULL,
    relative_path varchar,
    action_id uuid,
    CONSTRAINT backup_config_storage_id_pk PRIMARY KEY (backup_config_id),
    CONSTRAINT fk_backup_config_storage_backup_config_id FOREIGN KEY (backup_config_id) REFERENCES adbm.backup_config (id) ON DELETE CASCADE,
    CONSTRAINT fk_backup_config_storage_backup_storage_id FOREIGN KEY (backup_storage_id, backup_storage_version) REFERENCES adbm.backup_storage (id, version)
);

CREATE TABLE IF NOT EXISTS adbm.backup_history (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    backup_id uuid NOT NULL,
    status adbm.backup_status NOT NULL,
    change_time timestamp(6) NOT NULL,
    action_id uuid,
    CONSTRAINT pk_adbm_backup_history_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_backup_history_action_id FOREIGN KEY (action_id) REFERENCES adbm.action (id),
    CONSTRAINT fk_adbm_backup_history_backup_id FOREIGN KEY (backup_id) REFERENCES adbm.backup (guid) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.cluster_action_context (
    cluster_id integer NOT NULL,
    route_id uuid NOT NULL,
    exchange_data jsonb NOT NULL,
    CONSTRAINT pk_adbm_cluster_action_context_id UNIQUE (cluster_id, route_id)
);

CREATE TABLE IF NOT EXISTS adbm.cluster_action_request_parameters (
    cluster_id integer NOT NULL,
    route_id uuid NOT NULL,
    action_id uuid NOT NULL,
    endpoint_type adbm.endpoint_type NOT NULL,
    request_to varchar,
    status_reply_map jsonb,
    CONSTRAINT pk_adbm_cluster_action_request_parameters_id UNIQUE (cluster_id, route_id, action_id)
);

CREATE TABLE IF NOT EXISTS adbm.cluster_gg (
    id integer NOT NULL,
    internal_version varchar(512) NOT NULL DEFAULT '6.27'::character varying,
    active_cluster_topology jsonb,
    ic_proxy_port_delta integer NOT NULL DEFAULT 5000,
    CONSTRAINT pk_adbm_cluster_gg PRIMARY KEY (id),
    CONSTRAINT fk_adbm_cluster_gg_id FOREIGN KEY (id) REFERENCES adbm.cluster (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.cluster_group (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    name varchar(256) NOT NULL,
    timeline_id integer DEFAULT 0,
    original_cluster_id integer,
    last_leader_election timestamp(6),
    create_time timestamp(6) NOT NULL DEFAULT now(),
    CONSTRAINT pk_adbm_cluster_group PRIMARY KEY (id),
    CONSTRAINT cluster_group_name_key UNIQUE (name),
    CONSTRAINT fk_cluster_group_cluster_id FOREIGN KEY (original_cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.cluster_issue (
    id integer NOT NULL,
    component adbm.component_name NOT NULL,
    issue_type adbm.cluster_issue_type NOT NULL DEFAULT 'unsupported_version'::adbm.cluster_issue_type,
    details varchar(1024),
    CONSTRAINT pk_adbm_cluster_issue PRIMARY KEY (id, component, issue_type),
    CONSTRAINT fk_adbm_cluster_issue_id FOREIGN KEY (id) REFERENCES adbm.cluster (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.cluster_lock (
    cluster_id integer NOT NULL,
    lock_type adbm.lock_type NOT NULL,
    last_health_check bigint,
    root_action_id uuid,
    is_aggregation boolean NOT NULL,
    CONSTRAINT pk_adbm_cluster_lock_id UNIQUE (cluster_id, lock_type)
);

CREATE TABLE IF NOT EXISTS adbm.cluster_request_parameters (
    cluster_id integer NOT NULL,
    route_id uuid NOT NULL,
    action_type varchar NOT NULL,
    endpoint_type adbm.endpoint_type NOT NULL,
    request_to varchar,
    status_reply_map jsonb,
    CONSTRAINT pk_adbm_cluster_request_parameters_id UNIQUE (cluster_id, route_id, action_type)
);

CREATE TABLE IF NOT EXISTS adbm.component_version (
    cluster_type adbm.cluster_type NOT NULL,
    major_version integer NOT NULL,
    component_name adbm.component_name NOT NULL,
    component_min_ver varchar(64) NOT NULL,
    component_max_ver varchar(64) NOT NULL,
    CONSTRAINT pk_adbm_component_version PRIMARY KEY (cluster_type, major_version, component_name)
);

CREATE TABLE IF NOT EXISTS adbm.copy_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    current_stream_id integer,
    source_cluster_id integer NOT NULL,
    target_cluster_id integer NOT NULL,
    username varchar(120) NOT NULL,
    is_auto_start boolean NOT NULL DEFAULT false,
    auto_start_backup_types text[] NOT NULL DEFAULT '{full}'::text[],
    CONSTRAINT pk_copy_config_id PRIMARY KEY (id),
    CONSTRAINT copy_config_source_target_cluster_id_unique_constraint UNIQUE (source_cluster_id, target_cluster_id),
    CONSTRAINT fk_copy_config_source_cluster_id FOREIGN KEY (source_cluster_id) REFERENCES adbm.cluster (id) ON DELETE CASCADE,
    CONSTRAINT fk_copy_config_target_cluster_id FOREIGN KEY (target_cluster_id) REFERENCES adbm.cluster (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.job_history (
    id bigint GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    job_name varchar NOT NULL,
    cluster_name varchar NOT NULL,
    sched_name varchar NOT NULL DEFAULT 'TestScheduler'::character varying,
    host_id varchar NOT NULL,
    status adbm.job_status NOT NULL,
    start_date timestamp(6) NOT NULL,
    end_date timestamp(6),
    error_msg varchar,
    cluster_id integer,
    CONSTRAINT job_history_pkey PRIMARY KEY (id),
    CONSTRAINT fk_adbm_job_history_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_backup_repository_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    cluster_id integer NOT NULL,
    repo_type adbm.logical_backup_repo_type NOT NULL DEFAULT 'posix'::adbm.logical_backup_repo_type,
    CONSTRAINT pk_adbm_logical_backup_repository_config_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_backup_repository_config_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_backup_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_repository_config_id integer NOT NULL,
    is_data_only boolean NOT NULL DEFAULT false,
    is_debug boolean NOT NULL DEFAULT false,
    exclude_schema text[] NOT NULL DEFAULT '{}'::text[],
    exclude_table text[] NOT NULL DEFAULT '{}'::text[],
    exclude_schema_file varchar,
    exclude_table_file varchar,
    include_schema text[] NOT NULL DEFAULT '{}'::text[],
    include_table text[] NOT NULL DEFAULT '{}'::text[],
    include_schema_file varchar,
    include_table_file varchar,
    is_incremental boolean NOT NULL DEFAULT false,
    is_without_globals boolean NOT NULL DEFAULT false,
    compression_level integer,
    compression_type adbm.logical_backup_compression_type,
    copy_queue_size integer,
    jobs integer,
    is_leaf_partition_data boolean NOT NULL DEFAULT false,
    is_metadata_only boolean NOT NULL DEFAULT false,
    is_no_compression boolean NOT NULL DEFAULT false,
    is_no_inherits boolean NOT NULL DEFAULT false,
    is_no_history boolean NOT NULL DEFAULT false,
    plugin_config varchar,
    is_single_data_file boolean NOT NULL DEFAULT false,
    is_with_stats boolean NOT NULL DEFAULT false,
    is_multi_format_backups boolean NOT NULL DEFAULT false,
    is_verbose boolean NOT NULL DEFAULT false,
    is_quiet boolean NOT NULL DEFAULT false,
    CONSTRAINT pk_adbm_logical_backup_config_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_backup_config_repository_config_id FOREIGN KEY (logical_backup_repository_config_id) REFERENCES adbm.logical_backup_repository_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_backup (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_config_id integer NOT NULL,
    action_id uuid NOT NULL,
    cluster_id integer NOT NULL,
    name varchar,
    database varchar NOT NULL,
    start_time timestamp(6),
    update_time timestamp(6),
    status adbm.logical_backup_status NOT NULL DEFAULT 'init'::adbm.logical_backup_status,
    type adbm.logical_backup_type,
    topology json,
    version varchar,
    is_data_only boolean NOT NULL DEFAULT false,
    is_debug boolean NOT NULL DEFAULT false,
    exclude_schema text[] NOT NULL DEFAULT '{}'::text[],
    exclude_table text[] NOT NULL DEFAULT '{}'::text[],
    exclude_schema_file varchar,
    exclude_table_file varchar,
    include_schema text[] NOT NULL DEFAULT '{}'::text[],
    include_table text[] NOT NULL DEFAULT '{}'::text[],
    include_schema_file varchar,
    include_table_file varchar,
    is_incremental boolean NOT NULL DEFAULT false,
    is_without_globals boolean NOT NULL DEFAULT false,
    compression_level integer,
    compression_type adbm.logical_backup_compression_type,
    copy_queue_size integer,
    jobs integer,
    is_leaf_partition_data boolean NOT NULL DEFAULT false,
    is_metadata_only boolean NOT NULL DEFAULT false,
    is_no_compression boolean NOT NULL DEFAULT false,
    is_no_inherits boolean NOT NULL DEFAULT false,
    is_no_history boolean NOT NULL DEFAULT false,
    plugin_config varchar,
    is_single_data_file boolean NOT NULL DEFAULT false,
    is_with_stats boolean NOT NULL DEFAULT false,
    is_multi_format_backups boolean NOT NULL DEFAULT false,
    report varchar,
    repo_path varchar(2048),
    is_verbose boolean NOT NULL DEFAULT false,
    is_quiet boolean NOT NULL DEFAULT false,
    CONSTRAINT pk_adbm_logical_backup_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_backup_action_id FOREIGN KEY (action_id) REFERENCES adbm.action (id),
    CONSTRAINT fk_adbm_logical_backup_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id),
    CONSTRAINT fk_adbm_logical_backup_config_id FOREIGN KEY (logical_backup_config_id) REFERENCES adbm.logical_backup_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_cifs_storage_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_repository_config_id integer NOT NULL,
    path varchar NOT NULL,
    CONSTRAINT pk_adbm_logical_cifs_storage_config_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_cifs_storage_config_backup_repository_config_id FOREIGN KEY (logical_backup_repository_config_id) REFERENCES adbm.logical_backup_repository_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_cluster_config (
    cluster_id integer NOT NULL,
    logical_backup_config_id integer NOT NULL,
    version integer NOT NULL,
    CONSTRAINT cluster_id_logical_backup_config_id_version_unique_constraint UNIQUE (cluster_id, logical_backup_config_id, version),
    CONSTRAINT fk_logical_cluster_config_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id),
    CONSTRAINT fk_logical_cluster_config_logical_backup_config_id FOREIGN KEY (logical_backup_config_id) REFERENCES adbm.logical_backup_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_data_domain_storage_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_repository_config_id integer NOT NULL,
    hostname varchar NOT NULL,
    username varchar NOT NULL,
    password varchar NOT NULL,
    storage_unit varchar NOT NULL,
    directory varchar NOT NULL,
    write_buffer_size integer NOT NULL,
    read_buffer_size integer NOT NULL,
    executable_path varchar NOT NULL,
    CONSTRAINT pk_adbm_logical_data_domain_storage_config_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_data_domain_storage_config_repository_config_id FOREIGN KEY (logical_backup_repository_config_id) REFERENCES adbm.logical_backup_repository_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_posix_storage_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_repository_config_id integer NOT NULL,
    path varchar NOT NULL,
    CONSTRAINT pk_adbm_logical_posix_storage_config_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_posix_storage_config_backup_repository_config_i FOREIGN KEY (logical_backup_repository_config_id) REFERENCES adbm.logical_backup_repository_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_restore (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_config_id integer NOT NULL,
    logical_backup_id integer,
    action_id uuid NOT NULL,
    cluster_id integer NOT NULL,
    start_time timestamp(6) NOT NULL,
    update_time timestamp(6),
    status adbm.logical_restore_status NOT NULL DEFAULT 'init'::adbm.logical_restore_status,
    copy_queue_size integer,
    is_create_db boolean NOT NULL DEFAULT false,
    exclude_schema text[] NOT NULL DEFAULT '{}'::text[],
    exclude_table text[] NOT NULL DEFAULT '{}'::text[],
    exclude_schema_file varchar,
    exclude_table_file varchar,
    include_schema text[] NOT NULL DEFAULT '{}'::text[],
    include_table text[] NOT NULL DEFAULT '{}'::text[],
    include_schema_file varchar,
    include_table_file varchar,
    is_truncate_table boolean NOT NULL DEFAULT false,
    redirect_schema varchar,
    is_resize_cluster boolean NOT NULL DEFAULT false,
    is_data_only boolean NOT NULL DEFAULT false,
    is_metadata_only boolean NOT NULL DEFAULT false,
    is_incremental boolean NOT NULL DEFAULT false,
    jobs integer,
    is_on_error_continue boolean NOT NULL DEFAULT false,
    plugin_config varchar,
    redirect_db varchar,
    is_with_globals boolean NOT NULL DEFAULT false,
    is_with_stats boolean NOT NULL DEFAULT false,
    is_run_analyze boolean NOT NULL DEFAULT false,
    is_verbose boolean NOT NULL DEFAULT false,
    is_quiet boolean NOT NULL DEFAULT false,
    CONSTRAINT pk_adbm_logical_restore_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_restore_backup_config_id FOREIGN KEY (logical_backup_config_id) REFERENCES adbm.logical_backup_config (id),
    CONSTRAINT fk_adbm_logical_restore_backup_id FOREIGN KEY (logical_backup_id) REFERENCES adbm.logical_backup (id) ON DELETE SET NULL,
    CONSTRAINT fk_logical_restore_action_id FOREIGN KEY (action_id) REFERENCES adbm.action (id),
    CONSTRAINT fk_logical_restore_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.logical_s3_storage_config (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    logical_backup_repository_config_id integer NOT NULL,
    path varchar NOT NULL,
    bucket varchar NOT NULL,
    endpoint varchar NOT NULL,
    region varchar NOT NULL,
    key_type adbm.s3_key_type NOT NULL DEFAULT 'shared'::adbm.s3_key_type,
    key varchar NOT NULL,
    key_secret varchar NOT NULL,
    ca_file varchar,
    uri_type adbm.s3_uri_type NOT NULL DEFAULT 'host'::adbm.s3_uri_type,
    CONSTRAINT pk_adbm_logical_s3_storage_config_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_logical_s3_storage_config_backup_repository_config_id FOREIGN KEY (logical_backup_repository_config_id) REFERENCES adbm.logical_backup_repository_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.restore (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    action_id uuid NOT NULL,
    start_time timestamp(6) NOT NULL,
    update_time timestamp(6),
    status adbm.restore_status NOT NULL,
    is_force_restore boolean NOT NULL DEFAULT false,
    databases text[] NOT NULL DEFAULT '{}'::text[],
    backup_name varchar,
    backup_type adbm.backup_type NOT NULL DEFAULT 'incr'::adbm.backup_type,
    backup_update_time timestamp(6),
    backup_id uuid,
    is_delta boolean NOT NULL DEFAULT true,
    is_force boolean NOT NULL DEFAULT true,
    process_max integer NOT NULL DEFAULT 1,
    type adbm.restore_type,
    backup_config_id integer,
    tables text[],
    target_database varchar(1024),
    table_suffix varchar(32),
    table_processes smallint,
    replica_restore_mode adbm.mirror_restore_mode NOT NULL DEFAULT 'no'::adbm.mirror_restore_mode,
    progress json,
    is_run_verify boolean DEFAULT false,
    name varchar(64) NOT NULL DEFAULT 'blank'::character varying,
    cluster_id integer NOT NULL DEFAULT 1,
    target_type adbm.restore_target_type NOT NULL DEFAULT 'RP_NAME'::adbm.restore_target_type,
    CONSTRAINT pk_adbm_restore_id PRIMARY KEY (id),
    CONSTRAINT fk_adbm_restore_action_id FOREIGN KEY (action_id) REFERENCES adbm.action (id) ON DELETE CASCADE,
    CONSTRAINT fk_restore_backup_config_id FOREIGN KEY (backup_config_id) REFERENCES adbm.backup_config (id) ON DELETE SET NULL,
    CONSTRAINT fk_restore_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.restore_point (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    name varchar NOT NULL,
    creation_time timestamp(6) NOT NULL,
    metadata json NOT NULL,
    cluster_id integer NOT NULL,
    backup_config_id integer NOT NULL,
    CONSTRAINT pk_adbm_restore_point_id PRIMARY KEY (id),
    CONSTRAINT rp_name_cluster_id_unique_constraint UNIQUE (name, cluster_id),
    CONSTRAINT fk_adbm_restore_point_backup_config_id FOREIGN KEY (backup_config_id) REFERENCES adbm.backup_config (id),
    CONSTRAINT fk_adbm_restore_point_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id)
);

CREATE TABLE IF NOT EXISTS adbm.cluster_group_map (
    cluster_group_id integer NOT NULL,
    cluster_id integer NOT NULL,
    original_backup_config_id integer,
    last_restore_point_id integer,
    group_state adbm.group_state NOT NULL DEFAULT 'INIT'::adbm.group_state,
    create_time timestamp(6),
    CONSTRAINT pk_adbm_cluster_group_map PRIMARY KEY (cluster_group_id, cluster_id),
    CONSTRAINT fk_cluster_group_map_cluster_group_id FOREIGN KEY (cluster_group_id) REFERENCES adbm.cluster_group (id) ON DELETE CASCADE,
    CONSTRAINT fk_cluster_group_map_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id),
    CONSTRAINT fk_cluster_group_map_last_restore_point_id FOREIGN KEY (last_restore_point_id) REFERENCES adbm.restore_point (id) ON DELETE SET NULL,
    CONSTRAINT fk_cluster_group_map_original_backup_config_id FOREIGN KEY (original_backup_config_id) REFERENCES adbm.backup_config (id)
);

CREATE TABLE IF NOT EXISTS adbm.restore_tables (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    restore_id integer NOT NULL,
    source_database varchar(1024) NOT NULL,
    source_schema varchar(1024) NOT NULL,
    source_table_name varchar(2048) NOT NULL,
    database varchar(1024) NOT NULL,
    schema varchar(1024) NOT NULL,
    table_name varchar(2048) NOT NULL,
    status adbm.restore_tables_status NOT NULL,
    CONSTRAINT pk_restore_tables PRIMARY KEY (id),
    CONSTRAINT fk_restore_tables_restore_id FOREIGN KEY (restore_id) REFERENCES adbm.restore (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.restore_target_backup (
    restore_id integer NOT NULL,
    backup_id uuid NOT NULL,
    CONSTRAINT pk_restore_target_backup PRIMARY KEY (restore_id, backup_id),
    CONSTRAINT fk_restore_target_backup_backup_id FOREIGN KEY (backup_id) REFERENCES adbm.backup (guid) ON DELETE CASCADE,
    CONSTRAINT fk_restore_target_backup_restore_id FOREIGN KEY (restore_id) REFERENCES adbm.restore (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.restore_target_rp (
    restore_id integer NOT NULL,
    restore_point_id integer,
    CONSTRAINT uq_restore_target_rp UNIQUE (restore_id, restore_point_id),
    CONSTRAINT fk_restore_target_rp_restore_id FOREIGN KEY (restore_id) REFERENCES adbm.restore (id) ON DELETE CASCADE,
    CONSTRAINT fk_restore_target_rp_restore_point_id FOREIGN KEY (restore_point_id) REFERENCES adbm.restore_point (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.restore_target_time (
    restore_id integer NOT NULL,
    time timestamp(6) NOT NULL,
    CONSTRAINT pk_restore_target_time PRIMARY KEY (restore_id, time),
    CONSTRAINT fk_restore_target_time_restore_id FOREIGN KEY (restore_id) REFERENCES adbm.restore (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.s3_storage (
    bucket varchar NOT NULL,
    endpoint varchar NOT NULL,
    region varchar NOT NULL,
    key_type adbm.s3_key_type NOT NULL DEFAULT 'shared'::adbm.s3_key_type,
    key varchar NOT NULL,
    key_secret varchar NOT NULL,
    ca_cert_id integer,
    uri_type adbm.s3_uri_type NOT NULL DEFAULT 'host'::adbm.s3_uri_type,
    upload_chunk_size bigint NOT NULL DEFAULT 5242880,
    backup_storage_id integer NOT NULL,
    backup_storage_version integer NOT NULL,
    kms_key_id varchar,
    sse_customer_key varchar,
    is_tls_verification_required boolean NOT NULL DEFAULT true,
    bucket_size numeric(50) NOT NULL DEFAULT '-1'::integer,
    CONSTRAINT s3_storage_config_pk PRIMARY KEY (backup_storage_id, backup_storage_version),
    CONSTRAINT fk_s3_storage_config_backup_storage_id FOREIGN KEY (backup_storage_id, backup_storage_version) REFERENCES adbm.backup_storage (id, version),
    CONSTRAINT fk_s3_storage_config_ca_cert_id FOREIGN KEY (ca_cert_id) REFERENCES adbm.certificate (id)
);

CREATE TABLE IF NOT EXISTS adbm.schedule (
    cluster_id integer NOT NULL,
    cleanup_cron varchar,
    backup_diff_cron varchar,
    backup_full_cron varchar,
    backup_incr_cron varchar,
    restore_point_cron varchar,
    username varchar,
    update_time timestamp(6),
    CONSTRAINT pk_schedule_cluster_id PRIMARY KEY (cluster_id),
    CONSTRAINT fk_schedule_cluster_id FOREIGN KEY (cluster_id) REFERENCES adbm.cluster (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS adbm.storage_state (
    storage_id integer NOT NULL,
    availability adbm.availability_status NOT NULL,
    used_space numeric(50),
    total_space numeric(50),
    archive numeric(50),
    backup numeric(50),
    status adbm.storage_status NOT NULL,
    update_time timestamp(6),
    free_space numeric(50),
    usage_percentage numeric(5,2),
    CONSTRAINT pk_storage_state PRIMARY KEY (storage_id)
);

CREATE TABLE IF NOT EXISTS adbm.storage_state_status (
    storage_id integer NOT NULL,
    status adbm.storage_status NOT NULL,
    min_capacity integer NOT NULL,
    max_capacity integer NOT NULL,
    CONSTRAINT storage_state_status_pk PRIMARY KEY (storage_id, status)
);

CREATE TABLE IF NOT EXISTS adbm.stream (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    copy_config_id integer NOT NULL,
    status adbm.stream_status NOT NULL,
    start_time timestamp(6) NOT NULL,
    update_time timestamp(6),
    restore_id integer,
    restore_point_id integer,
    restore_type adbm.restore_type NOT NULL,
    repository_path varchar NOT NULL,
    is_delta boolean NOT NULL DEFAULT true,
    is_force boolean NOT NULL DEFAULT true,
    process_max integer NOT NULL DEFAULT 1,
    databases text[] NOT NULL DEFAULT '{}'::text[],
    username varchar NOT NULL,
    is_force_restore boolean NOT NULL DEFAULT false,
    mirror_restore_mode adbm.mirror_restore_mode NOT NULL DEFAULT 'no'::adbm.mirror_restore_mode,
    rp_streaming_error_handling_mode adbm.rp_streaming_error_handling_mode NOT NULL DEFAULT 'no'::adbm.rp_streaming_error_handling_mode,
    resume_handler adbm.resume_handler_type NOT NULL DEFAULT 'streaming_noop'::adbm.resume_handler_type,
    is_run_verify boolean DEFAULT false,
    is_group_promote boolean,
    CONSTRAINT pk_stream_id PRIMARY KEY (id),
    CONSTRAINT fk_stream_copy_config_id FOREIGN KEY (copy_config_id) REFERENCES adbm.copy_config (id),
    CONSTRAINT fk_stream_restore_id FOREIGN KEY (restore_id) REFERENCES adbm.restore (id),
    CONSTRAINT fk_stream_restore_point_id FOREIGN KEY (restore_point_id) REFERENCES adbm.restore_point (id) ON DELETE SET NULL
);

CREATE TABLE IF NOT EXISTS adbm.stream_history (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    stream_id integer NOT NULL,
    status adbm.stream_status NOT NULL,
    start_time timestamp(6) NOT NULL,
    CONSTRAINT pk_stream_history_id PRIMARY KEY (id),
    CONSTRAINT fk_stream_history_stream_id FOREIGN KEY (stream_id) REFERENCES adbm.stream (id)
);

CREATE TABLE IF NOT EXISTS adbm.stream_log (
    id integer GENERATED BY DEFAULT AS IDENTITY NOT NULL,
    stream_id integer NOT NULL,
    rp_id integer,
    status adbm.stream_log_status NOT NULL,
    rp_name varchar NOT NULL,
    rp_time timestamp(6) NOT NULL,
    recovery_start timestamp(6) NOT NULL,
    recovery_finish timestamp(6),
    CONSTRAINT pk_stream_log_id PRIMARY KEY (id),
    CONSTRAINT fk_stream_log_rp_id FOREIGN KEY (rp_id) REFERENCES adbm.restore_point (id) ON DELETE SET NULL,
    CONSTRAINT fk_stream_log_stream_id FOREIGN KEY (stream_id) REFERENCES adbm.stream (id)
);
DO $$ BEGIN ALTER TABLE adbm.cluster ADD CONSTRAINT fk_cluster_backup_config_id FOREIGN KEY (backup_config_id) REFERENCES adbm.backup_config (id); EXCEPTION WHEN duplicate_object THEN NULL; END $$;
DO $$ BEGIN ALTER TABLE adbm.cluster ADD CONSTRAINT fk_cluster_logical_backup_config_id FOREIGN KEY (logical_backup_config_id) REFERENCES adbm.logical_backup_config (id); EXCEPTION WHEN duplicate_object THEN NULL; END $$;

CREATE INDEX IF NOT EXISTS adbm_restore_point__rp_name_gin_idx ON adbm.restore_point USING gin (name public.gin_trgm_ops);
CREATE INDEX IF NOT EXISTS j_h_host_id_status_idx ON adbm.job_history (host_id, status);

-- Supported versions per cluster type and major version (group 1 of the cluster version pattern:
-- ADB 6 and 7, ADPG 14 to 16): the cluster itself, its agents and pgBackRest.
INSERT INTO adbm.component_version (cluster_type, major_version, component_name, component_min_ver, component_max_ver)
VALUES ('ADB', 6, 'cluster', '6.0.0', '6.999.999'),
       ('ADB', 6, 'agent', '1.0.0', '999.999.999'),
       ('ADB', 6, 'pgbackrest', '2.0', '2.999'),
       ('ADB', 7, 'cluster', '7.0.0', '7.999.999'),
       ('ADB', 7, 'agent', '1.0.0', '999.999.999'),
       ('ADB', 7, 'pgbackrest', '2.0', '2.999'),
       ('ADPG', 14, 'cluster', '14.0', '14.999'),
       ('ADPG', 14, 'agent', '1.0.0', '999.999.999'),
       ('ADPG', 14, 'pgbackrest', '2.0', '2.999'),
       ('ADPG', 15, 'cluster', '15.0', '15.999'),
       ('ADPG', 15, 'agent', '1.0.0', '999.999.999'),
       ('ADPG', 15, 'pgbackrest', '2.0', '2.999'),
       ('ADPG', 16, 'cluster', '16.0', '16.999'),
       ('ADPG', 16, 'agent', '1.0.0', '999.999.999'),
       ('ADPG', 16, 'pgbackrest', '2.0', '2.999')
ON CONFLICT (cluster_type, major_version, component_name) DO NOTHING;

-- Quartz JDBC job store (org.quartz.impl.jdbcjobstore.PostgreSQLDelegate, table prefix quartz.qrtz_).
CREATE TABLE IF NOT EXISTS quartz.qrtz_job_details (
  sched_name        VARCHAR(120) NOT NULL,
  job_name          VARCHAR(200) NOT NULL,
  job_group         VARCHAR(200) NOT NULL,
  description       VARCHAR(250),
  job_class_name    VARCHAR(250) NOT NULL,
  is_durable        BOOL         NOT NULL,
  is_nonconcurrent  BOOL         NOT NULL,
  is_update_data    BOOL         NOT NULL,
  requests_recovery BOOL         NOT NULL,
  job_data          BYTEA,
  PRIMARY KEY (sched_name, job_name, job_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_triggers (
  sched_name     VARCHAR(120) NOT NULL,
  trigger_name   VARCHAR(200) NOT NULL,
  trigger_group  VARCHAR(200) NOT NULL,
  job_name       VARCHAR(200) NOT NULL,
  job_group      VARCHAR(200) NOT NULL,
  description    VARCHAR(250),
  next_fire_time BIGINT,
  prev_fire_time BIGINT,
  priority       INTEGER,
  trigger_state  VARCHAR(16)  NOT NULL,
  trigger_type   VARCHAR(8)   NOT NULL,
  start_time     BIGINT       NOT NULL,
  end_time       BIGINT,
  calendar_name  VARCHAR(200),
  misfire_instr  SMALLINT,
  job_data       BYTEA,
  PRIMARY KEY (sched_name, trigger_name, trigger_group),
  FOREIGN KEY (sched_name, job_name, job_group) REFERENCES quartz.qrtz_job_details (sched_name, job_name, job_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_simple_triggers (
  sched_name      VARCHAR(120) NOT NULL,
  trigger_name    VARCHAR(200) NOT NULL,
  trigger_group   VARCHAR(200) NOT NULL,
  repeat_count    BIGINT       NOT NULL,
  repeat_interval BIGINT       NOT NULL,
  times_triggered BIGINT       NOT NULL,
  PRIMARY KEY (sched_name, trigger_name, trigger_group),
  FOREIGN KEY (sched_name, trigger_name, trigger_group) REFERENCES quartz.qrtz_triggers (sched_name, trigger_name, trigger_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_cron_triggers (
  sched_name      VARCHAR(120) NOT NULL,
  trigger_name    VARCHAR(200) NOT NULL,
  trigger_group   VARCHAR(200) NOT NULL,
  cron_expression VARCHAR(120) NOT NULL,
  time_zone_id    VARCHAR(80),
  PRIMARY KEY (sched_name, trigger_name, trigger_group),
  FOREIGN KEY (sched_name, trigger_name, trigger_group) REFERENCES quartz.qrtz_triggers (sched_name, trigger_name, trigger_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_simprop_triggers (
  sched_name    VARCHAR(120)   NOT NULL,
  trigger_name  VARCHAR(200)   NOT NULL,
  trigger_group VARCHAR(200)   NOT NULL,
  str_prop_1    VARCHAR(512),
  str_prop_2    VARCHAR(512),
  str_prop_3    VARCHAR(512),
  int_prop_1    INT,
  int_prop_2    INT,
  long_prop_1   BIGINT,
  long_prop_2   BIGINT,
  dec_prop_1    NUMERIC(13, 4),
  dec_prop_2    NUMERIC(13, 4),
  bool_prop_1   BOOL,
  bool_prop_2   BOOL,
  PRIMARY KEY (sched_name, trigger_name, trigger_group),
  FOREIGN KEY (sched_name, trigger_name, trigger_group) REFERENCES quartz.qrtz_triggers (sched_name, trigger_name, trigger_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_blob_triggers (
  sched_name    VARCHAR(120) NOT NULL,
  trigger_name  VARCHAR(200) NOT NULL,
  trigger_group VARCHAR(200) NOT NULL,
  blob_data     BYTEA,
  PRIMARY KEY (sched_name, trigger_name, trigger_group),
  FOREIGN KEY (sched_name, trigger_name, trigger_group) REFERENCES quartz.qrtz_triggers (sched_name, trigger_name, trigger_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_calendars (
  sched_name    VARCHAR(120) NOT NULL,
  calendar_name VARCHAR(200) NOT NULL,
  calendar      BYTEA        NOT NULL,
  PRIMARY KEY (sched_name, calendar_name)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_paused_trigger_grps (
  sched_name    VARCHAR(120) NOT NULL,
  trigger_group VARCHAR(200) NOT NULL,
  PRIMARY KEY (sched_name, trigger_group)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_fired_triggers (
  sched_name        VARCHAR(120) NOT NULL,
  entry_id          VARCHAR(95)  NOT NULL,
  trigger_name      VARCHAR(200) NOT NULL,
  trigger_group     VARCHAR(200) NOT NULL,
  instance_name     VARCHAR(200) NOT NULL,
  fired_time        BIGINT       NOT NULL,
  sched_time        BIGINT       NOT NULL,
  priority          INTEGER      NOT NULL,
  state             VARCHAR(16)  NOT NULL,
  job_name          VARCHAR(200),
  job_group         VARCHAR(200),
  is_nonconcurrent  BOOL,
  requests_recovery BOOL,
  PRIMARY KEY (sched_name, entry_id)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_scheduler_state (
  sched_name        VARCHAR(120) NOT NULL,
  instance_name     VARCHAR(200) NOT NULL,
  last_checkin_time BIGINT       NOT NULL,
  checkin_interval  BIGINT       NOT NULL,
  PRIMARY KEY (sched_name, instance_name)
);

CREATE TABLE IF NOT EXISTS quartz.qrtz_locks (
  sched_name VARCHAR(120) NOT NULL,
  lock_name  VARCHAR(40)  NOT NULL,
  PRIMARY KEY (sched_name, lock_name)
);

CREATE INDEX IF NOT EXISTS idx_qrtz_j_req_recovery ON quartz.qrtz_job_details (sched_name, requests_recovery);
CREATE INDEX IF NOT EXISTS idx_qrtz_j_grp ON quartz.qrtz_job_details (sched_name, job_group);

CREATE INDEX IF NOT EXISTS idx_qrtz_t_j ON quartz.qrtz_triggers (sched_name, job_name, job_group);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_jg ON quartz.qrtz_triggers (sched_name, job_group);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_c ON quartz.qrtz_triggers (sched_name, calendar_name);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_g ON quartz.qrtz_triggers (sched_name, trigger_group);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_state ON quartz.qrtz_triggers (sched_name, trigger_state);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_n_state ON quartz.qrtz_triggers (sched_name, trigger_name, trigger_group, trigger_state);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_n_g_state ON quartz.qrtz_triggers (sched_name, trigger_group, trigger_state);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_next_fire_time ON quartz.qrtz_triggers (sched_name, next_fire_time);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_nft_st ON quartz.qrtz_triggers (sched_name, trigger_state, next_fire_time);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_nft_misfire ON quartz.qrtz_triggers (sched_name, misfire_instr, next_fire_time);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_nft_st_misfire ON quartz.qrtz_triggers (sched_name, misfire_instr, next_fire_time, trigger_state);
CREATE INDEX IF NOT EXISTS idx_qrtz_t_nft_st_misfire_grp ON quartz.qrtz_triggers (sched_name, misfire_instr, next_fire_time, trigger_group, trigger_state);

CREATE INDEX IF NOT EXISTS idx_qrtz_ft_trig_inst_name ON quartz.qrtz_fired_triggers (sched_name, instance_name);
CREATE INDEX IF NOT EXISTS idx_qrtz_ft_inst_job_req_rcvry ON quartz.qrtz_fired_triggers (sched_name, instance_name, requests_recovery);
CREATE INDEX IF NOT EXISTS idx_qrtz_ft_j_g ON quartz.qrtz_fired_triggers (sched_name, job_name, job_group);
CREATE INDEX IF NOT EXISTS idx_qrtz_ft_jg ON quartz.qrtz_fired_triggers (sched_name, job_group);
CREATE INDEX IF NOT EXISTS idx_qrtz_ft_t_g ON quartz.qrtz_fired_triggers (sched_name, trigger_name, trigger_group);
CREATE INDEX IF NOT EXISTS idx_qrtz_ft_tg ON quartz.qrtz_fired_triggers (sched_name, trigger_group);
