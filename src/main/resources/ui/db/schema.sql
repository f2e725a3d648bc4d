-- The tables of the pedigree database, as the program's SQL reads and writes them.
-- The columns _min and _max need HSQLDB's sql.regular_names=false.
-- Codes: sex 0 unknown, 1 male, 2 female; affection 2 affected; genotyped 2 genotyped;
-- a parent id of 0 is unknown; clique 1 marks a node of the clique;
-- stat type 'I' is inbreeding, every other type kinship.

-- every person
CREATE TABLE pedigree (id INTEGER PRIMARY KEY, idmother INTEGER, idfather INTEGER, sex INTEGER, affection INTEGER, genotyped INTEGER);

-- families built from the pedigree, with each person's generation
CREATE TABLE buildped (famid INTEGER, gen INTEGER, id INTEGER, idfather INTEGER, idmother INTEGER, sex INTEGER, affection INTEGER, clique INTEGER);
CREATE TABLE buildconped (famid INTEGER, id INTEGER, idfather INTEGER, idmother INTEGER, sex INTEGER, affection INTEGER);
CREATE TABLE buildpedstat (setid INTEGER, type VARCHAR(10), mean DOUBLE, stdev DOUBLE, _min DOUBLE, _max DOUBLE);

-- clique sets
CREATE TABLE groups (setid INTEGER, id INTEGER);
CREATE TABLE groupstat (setid INTEGER, type VARCHAR(10), mean DOUBLE, stdev DOUBLE, _min DOUBLE, _max DOUBLE, note VARCHAR(200));

-- kinship groups
CREATE TABLE egroups (setid INTEGER, id INTEGER, kinship DOUBLE);
CREATE TABLE egroupstat (setid INTEGER, type VARCHAR(10), mean DOUBLE, stdev DOUBLE, _min DOUBLE, _max DOUBLE);

-- residual sets
CREATE TABLE residuals (setid INTEGER, id INTEGER);
CREATE TABLE residualstat (setid INTEGER, type VARCHAR(10), mean DOUBLE, stdev DOUBLE, _min DOUBLE, _max DOUBLE);
