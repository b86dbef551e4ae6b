-- Tables of one episode database (one database a game, see games in main.sql).
-- Coordinates are in metres, times in seconds.

-- Human body poses: 28 joints with x, y, z each, and the action label of the sample.
CREATE TABLE poses (
	episode_nr INT, occurrence_nr INT, instance_nr INT, time FLOAT, action VARCHAR(32),
	becx FLOAT, becy FLOAT, becz FLOAT, ulwx FLOAT, ulwy FLOAT, ulwz FLOAT, olwx FLOAT, olwy FLOAT, olwz FLOAT, ubwx FLOAT, ubwy FLOAT, ubwz FLOAT,
	obwx FLOAT, obwy FLOAT, obwz FLOAT, uhwx FLOAT, uhwy FLOAT, uhwz FLOAT, brkx FLOAT, brky FLOAT, brkz FLOAT, ohwx FLOAT, ohwy FLOAT, ohwz FLOAT,
	kox FLOAT, koy FLOAT, koz FLOAT, sehx FLOAT, sehy FLOAT, sehz FLOAT, oslx FLOAT, osly FLOAT, oslz FLOAT, uslx FLOAT, usly FLOAT, uslz FLOAT,
	fulx FLOAT, fuly FLOAT, fulz FLOAT, fblx FLOAT, fbly FLOAT, fblz FLOAT, osrx FLOAT, osry FLOAT, osrz FLOAT, usrx FLOAT, usry FLOAT, usrz FLOAT,
	furx FLOAT, fury FLOAT, furz FLOAT, fbrx FLOAT, fbry FLOAT, fbrz FLOAT, sblx FLOAT, sbly FLOAT, sblz FLOAT, oalx FLOAT, oaly FLOAT, oalz FLOAT,
	ualx FLOAT, ualy FLOAT, ualz FLOAT, halx FLOAT, haly FLOAT, halz FLOAT, filx FLOAT, fily FLOAT, filz FLOAT, sbrx FLOAT, sbry FLOAT, sbrz FLOAT,
	oarx FLOAT, oary FLOAT, oarz FLOAT, uarx FLOAT, uary FLOAT, uarz FLOAT, harx FLOAT, hary FLOAT, harz FLOAT, firx FLOAT, firy FLOAT, firz FLOAT
);
-- Robot base trajectory.
CREATE TABLE robot_trajectory (x DOUBLE, y DOUBLE, azimuth DOUBLE, time BIGINT, plan INT, episode INT);
-- Objects picked up and put down by the robot, and the arms used (1 = used).
CREATE TABLE object_actions (object_id INT, action VARCHAR(16), time BIGINT, left_arm INT, right_arm INT, episode INT);
-- Doors opened (type 1) and closed (type -1).
CREATE TABLE door_events (episode INT, time FLOAT, type INT, door_name VARCHAR(32));
-- Objects with their type and position when they are picked up or put down.
CREATE TABLE objects (ident VARCHAR(32), type VARCHAR(32), goal VARCHAR(8), episode INT, time FLOAT, x DOUBLE, y DOUBLE, z DOUBLE);
