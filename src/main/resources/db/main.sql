-- The main database: the games (episodes) with the host and database holding their data and
-- their Prolog knowledge base, the stored queries by name, and the semantic types of columns.

CREATE TABLE games (
	name VARCHAR(64) PRIMARY KEY,
	host VARCHAR(255) NOT NULL,
	`database` VARCHAR(64) NOT NULL,
	plFile VARCHAR(255)
);
INSERT INTO games VALUES
	('episode1', 'localhost', 'fipm_episode1', 'src/main/resources/prolog/episode1.pl'),
	('episode2', 'localhost', 'fipm_episode2', 'src/main/resources/prolog/episode2.pl'),
	('episode3', 'localhost', 'fipm_episode3', 'src/main/resources/prolog/episode3.pl');

-- Statements run in each game's database; $name is a variable bound by IQuery.setParameters.
CREATE TABLE queries (
	name VARCHAR(64) PRIMARY KEY,
	statement TEXT NOT NULL
);
INSERT INTO queries VALUES
	('ball_halfs', 'SELECT episode, time < 5 AS first_half, COUNT(*) AS actions FROM object_actions GROUP BY episode, first_half'),
	('joint_poses', 'SELECT * FROM poses ORDER BY episode_nr, time'),
	('robot_trajectory', 'SELECT x AS robX, y AS robY, azimuth AS robAZ, time AS robTime, plan AS robPlan, episode AS robEpisode FROM robot_trajectory ORDER BY time'),
	('robot_plan', 'SELECT t.x, t.y, t.azimuth, t.time, t.plan FROM robot_trajectory t WHERE t.plan = $plan ORDER BY t.time'),
	('object_actions', 'SELECT object_id AS objID, action AS objAction, time AS objTime, left_arm AS objLeftArm, right_arm AS objRightArm FROM object_actions ORDER BY time'),
	('door_events', 'SELECT time AS Dtime, episode AS Depisode, type AS Dtype, door_name AS DdoorName FROM door_events ORDER BY time'),
	('object_positions', 'SELECT ident AS OMident, type AS OMtype, goal AS OMgoal, episode AS OMepisode, time AS OMtime, x AS OMx, y AS OMy, z AS OMz FROM objects ORDER BY time'),
	('pose_classes', 'SELECT action AS class, harx, hary, harz FROM poses ORDER BY episode_nr, time');

-- Queries for the kitchen visualisations.
INSERT INTO queries VALUES
	('object_spread', 'SELECT AVG(x) AS ellipse_pos_x, AVG(y) AS ellipse_pos_y, STDDEV(x) AS ellipse_var_x, STDDEV(y) AS ellipse_var_y FROM objects GROUP BY ident'),
	('action_sequence', 'SELECT o.episode AS episode_nr, o.goal, o.type, o.x AS ent_pos_x, o.y AS ent_pos_y, o.z AS ent_pos_z, r.x AS b21_pos_x, r.y AS b21_pos_y, o.time AS timestep FROM objects o JOIN robot_trajectory r ON r.episode = o.episode AND r.time = ROUND(o.time) ORDER BY o.time'),
	('opened_boxes', 'SELECT DISTINCT IF(door_name = ''door3'', ''cupboard1'', ''drawer0'') AS query_object FROM door_events'),
	('box_classes', 'SELECT DISTINCT IF(door_name = ''door3'', ''http://example.org/kitchen#Cupboard'', ''http://example.org/kitchen#Drawer'') AS query_objectclass FROM door_events');

-- A result column of a listed table column is named "type_column" (see SQLResult.getColName).
CREATE TABLE game_table_column_types (
	tablename VARCHAR(64),
	columnname VARCHAR(64),
	type VARCHAR(32),
	PRIMARY KEY (tablename, columnname)
);
INSERT INTO game_table_column_types VALUES
	('robot_trajectory', 'x', 'COX'),
	('robot_trajectory', 'y', 'COY'),
	('robot_trajectory', 'azimuth', 'ANGLE'),
	('objects', 'x', 'COX'),
	('objects', 'y', 'COY'),
	('objects', 'z', 'COZ'),
	('object_actions', 'object_id', 'OBJ');
